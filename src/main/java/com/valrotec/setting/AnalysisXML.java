/*
 * Pulls text values out of XML server responses. Three instance methods build a DOM and look only
 * at the element children of top-level "ret" elements. Two static methods stream the whole
 * document with a pull parser and match start tags at any depth. The dial variants split each
 * matched value on "@" and keep one segment. Every method except the four-argument
 * parseResponseXML escapes each "&" before parsing, and errors are caught and turned into "" or
 * null.
 */
package com.valrotec.setting;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class AnalysisXML {
	private static final String TAG = "AnalysisXML";
	/**
	 * Returns the first text child of the first element named exactly pNodeName that sits directly
	 * under a "ret" child of the root. Later "ret" elements are searched only if earlier ones have
	 * no match. Returns "" when nothing matches or parsing fails, including an empty matching
	 * element, whose null first child throws and is caught.
	 */
	public String paramXml(String pXml, String pNodeName) {

		// Escaping every "&" lets bare ampersands, as in URLs, parse. An already escaped "&amp;"
		// therefore comes back as the literal text "&amp;".
		String xml = pXml.replace("&", "&amp;");
		InputStream inStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		Element root = null;
		try {
			builder = factory.newDocumentBuilder();
			inStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			doc = builder.parse(inStream);
			root = doc.getDocumentElement();
			NodeList list = root.getChildNodes();
			Node node = null;
			Element elem = null;
			NodeList retChildren = null;
			for (int j = 0; j < list.getLength(); j++) {
				node = list.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					elem = (Element) node;
					if ("ret".equals(elem.getNodeName())) {
						retChildren = elem.getChildNodes();
						Element e = null;
						for (int i = 0; i < retChildren.getLength(); i++) {
							if (retChildren.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
							e = (Element) retChildren.item(i);
							if (pNodeName.equals(e.getNodeName())) {
								String str = e.getFirstChild().getNodeValue();
								return str != null ? str : "";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Collects the non-empty text of each element whose name contains "url", such as "url1" or
	 * "callurl". Only the first "ret" child is read, since the method returns inside the loop.
	 * Gives an empty list when that "ret" has no such values, and null when there is no "ret" or
	 * parsing fails.
	 */
	public List<String> paramXmlUrls(String pXml) {

		String xml = pXml.replace("&", "&amp;");
		InputStream inStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		Element root = null;
		try {
			builder = factory.newDocumentBuilder();
			inStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			doc = builder.parse(inStream);
			root = doc.getDocumentElement();
			NodeList list = root.getChildNodes();
			Node node = null;
			Element elem = null;
			NodeList retChildren = null;
			for (int j = 0; j < list.getLength(); j++) {
				node = list.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					elem = (Element) node;
					if ("ret".equals(elem.getNodeName())) {
						retChildren = elem.getChildNodes();
						Element e = null;
						List<String> urlList = new ArrayList<String>();
						for (int i = 0; i < retChildren.getLength(); i++) {
							if (retChildren.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
							e = (Element) retChildren.item(i);
							if (e.getNodeName().contains("url")) {
								// An empty url element has no first child, so this throws and the
								// whole method returns null instead of skipping that element.
								String str = e.getFirstChild().getNodeValue();
								if(str != null && str.length() > 0){
									Log.i(TAG, "paramXml2 = " + str);
									urlList.add(str);
								}
							}
						}
						return urlList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Runs the same scan as paramXmlUrls, but each value is split on "@" and reduced to segment
	 * pIndex.
	 */
	public List<String> paramDialBoardXml(String pXml, int pIndex) {

		String xml = pXml.replace("&", "&amp;");
		InputStream inStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		Element root = null;
		try {
			builder = factory.newDocumentBuilder();
			inStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			doc = builder.parse(inStream);
			root = doc.getDocumentElement();
			NodeList list = root.getChildNodes();
			Node node = null;
			Element elem = null;
			NodeList retChildren = null;
			for (int j = 0; j < list.getLength(); j++) {
				node = list.item(j);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					elem = (Element) node;
					if ("ret".equals(elem.getNodeName())) {
						retChildren = elem.getChildNodes();
						Element e = null;
						List<String> urlList = new ArrayList<String>();
						for (int i = 0; i < retChildren.getLength(); i++) {
							if (retChildren.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
							e = (Element) retChildren.item(i);
							if (e.getNodeName().contains("url")) {
								String str = e.getFirstChild().getNodeValue();
								if(str != null && str.length() > 0){
									Log.i(TAG, "dial = " + str);
									String[] url = str.split("@");
									String result = "";
									// "a@b@c@d" with pIndex 1 gives "b@d", and "a@b" with pIndex 1
									// gives "b". With pIndex 5, "a@b@c@d" gives "@d", because the
									// four-segment suffix is appended even when pIndex is out of
									// range. With fewer segments, an out-of-range pIndex adds "".
									if(url.length > pIndex) {
										result = url[pIndex];
									}
									if (url.length == 4) {
										result = result + "@" + url[3];
									}
									urlList.add(result);
								}
							}
						}
						return urlList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the text of the first start tag, at any depth, whose name is exactly pName. Returns
	 * null when none is found or parsing fails. nextText throws on an element that holds child
	 * elements, so such a match also yields null.
	 */
	public static String parseResponseXML(String xml, String pName)
	{
		try
		{
			xml = xml.replace("&", "&amp;");
			ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (pName.equals(tag))
					{
						return parser.nextText();

					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return null;
	}
	
	/**
	 * Gathers every start tag whose name contains pName, anywhere in the document. This overload
	 * does not escape "&", so a raw ampersand makes the parse fail and returns null.
	 */
	public static List<String> parseResponseXML(String xml, String pName, int pIndex, boolean isDial)
	{
		try
		{
			ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			List<String> urlList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.contains(pName))
					{
						String str = parser.nextText();
						if(str != null && str.length() > 0){
							if (isDial) {
								Log.i(TAG, "dial = " + str);
								String[] url = str.split("@");
								String result = "";
								// Here the four-segment suffix is added only when pIndex is in
								// range. "a@b@c@d" gives "a@d" with pIndex 0 and "" with pIndex 5.
								// Empty tag text is skipped, but an empty split result is still
								// added.
								if(url.length > pIndex) {
									result = url[pIndex];
									if (url.length == 4) {
										result = result + "@" + url[3];
									}
								}
								urlList.add(result);
							} else {
								Log.i(TAG, "call = " + str);
								urlList.add(str);
							}
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return urlList;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

}
