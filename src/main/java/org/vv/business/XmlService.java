package org.vv.business;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a story catalog from the assets: each &lt;story&gt; element becomes a map of its child
 * elements (name, img, link, content).
 */
public class XmlService {

    public List<Map<String, String>> getData(String file) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // No Context here: the asset is read as a class-path resource, as an APK offers it.
        try (InputStream in = XmlService.class.getClassLoader().getResourceAsStream("assets/" + file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Map<String, String> story = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("story".equals(parser.getName())) {
                    story = new HashMap<String, String>();
                    list.add(story);
                } else if (story != null) {
                    story.put(parser.getName(), parser.nextText());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return list;
    }
}
