package org.vv.vo;

/**
 * One category on the home screen: its picture and the catalog file of its stories.
 */
public class Card {
    private int id;
    private int imgId;
    private String name;
    private String catelogFileName;

    public Card(int id, int imgId, String name, String catelogFileName) {
        this.id = id;
        this.imgId = imgId;
        this.name = name;
        this.catelogFileName = catelogFileName;
    }

    public int getImgId() {
        return imgId;
    }

    public String getName() {
        return name;
    }

    public String getCatelogFileName() {
        return catelogFileName;
    }
}
