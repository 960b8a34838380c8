/*
 * Turns an XML string into a flat map keyed by the root element's direct child names, and reads a
 * document's declared encoding. Both parsers read bytes from toInputStream through a SAXBuilder
 * with external entities switched off. A child that has children of its own is rebuilt into a tag
 * string by elementsToXml and stored as that string.
 */
package com.pritetra.zentanix.wxapi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XmlUtils {

    /**
     * xml转换成Map，子元素非空时值为其拼接后的xml
     */
    @SuppressWarnings("unchecked")
    public static Map<Object, Object> xmlToMap(String xml) throws JDOMException, IOException {
        // Null or empty input returns null rather than an empty map.
        if (xml == null || "".equals(xml)) {
            return null;
        }
        Map<Object, Object> map = new HashMap<Object, Object>();
        InputStream inputStream = XmlUtils.toInputStream(xml);

        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(inputStream);
        Element root = document.getRootElement();
        List<Element> list = root.getChildren();

        // Children that share a name overwrite each other, so only the last one's value stays in
        // the map.
        for (Element element : list) {
            String k = element.getName();
            String v = null;
            List<Element> children = element.getChildren();
            // A leaf stores its text with whitespace trimmed and collapsed, so <a> x  y </a> gives
            // "x y".
            if (children.isEmpty()) {
                v = element.getTextNormalize();
            } else {
                v = XmlUtils.elementsToXml(children);
            }
            map.put(k, v);
        }
        inputStream.close();
        return map;
    }

    /**
     * 将元素列表拼接成xml字符串
     */
    @SuppressWarnings("unchecked")
    public static String elementsToXml(List elements) {
        StringBuffer sb = new StringBuffer();
        if (elements.isEmpty()) {
            return "";
        }
        List<Element> list = elements;
        for (Element el : list) {
            String name = el.getName();
            String value = el.getTextNormalize();
            List children = el.getChildren();
            // Attributes are not written; each element is rebuilt as its tag, its children's
            // markup, then its own normalized text, so <a><b>1</b>x</a> comes back unchanged.
            sb.append("<" + name + ">");
            if (!children.isEmpty()) {
                sb.append(XmlUtils.elementsToXml(children));
            }
            sb.append(value);
            sb.append("</" + name + ">");
        }
        return sb.toString();
    }

    /**
     * 获取xml编码字符集
     */
    public static String getXmlEncoding(String xml) throws JDOMException, IOException {
    	InputStream in = null;
    	in = toInputStream(xml);
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc;

		doc = builder.build(in);
        in.close();

        // JDOM keeps the declared encoding as a document property, read here as a String.
        String encoding = (String) doc.getProperty("encoding");
        return encoding;
    }

    /**
     * 将字符串转换成字节流
     */
    public static InputStream toInputStream(String str) {
        // Encodes with the platform default charset, not the one named in the XML declaration.
        ByteArrayInputStream input = new ByteArrayInputStream(str.getBytes());
        return input;
    }
}
