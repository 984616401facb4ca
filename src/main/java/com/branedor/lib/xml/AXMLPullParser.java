/*
 * Walks an XML asset with a pull parser and passes each start and end tag to subclass callbacks.
 * The helpers let those callbacks read text and attributes with defaults. Parse and I/O errors are
 * printed rather than thrown, and the stream is closed in finally.
 */
package com.branedor.lib.xml;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class AXMLPullParser {
	public final void loadXML(AssetManager mAssets, String fileName) {
		XmlPullParser parser = Xml.newPullParser(); // 得到pull解析器
		InputStream in = null;
		try {
			in = mAssets.open(fileName);
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
					onTagStart(parser, parser.getName());
					break;
				case XmlPullParser.END_TAG:// 判断当前事件是否是标签元素结束事件
					onTagEnd(parser, parser.getName());
					break;
				}
				// A callback that consumed content must leave the parser on that element's
				// END_TAG, otherwise next() skips or repeats events.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * nextText leaves the parser on the END_TAG, so loadXML's next() moves past it and onTagEnd is
	 * not called for that element.
	 */
	protected final String getTagContentText(XmlPullParser parser) throws XmlPullParserException, IOException{
		return parser.nextText();
	}
	
	protected final String getAttributeStrValue(XmlPullParser parser, final String name, final String defaultVal){
		// A null namespace looks the attribute up by its plain name. A missing, empty or
		// case-insensitive "null" value falls back to the default.
		String value = parser.getAttributeValue(null, name);
		if (value != null && value.length() > 0 && value.equalsIgnoreCase("null") == false){
			return value;
		} else {
			return defaultVal;
		}
	}
	protected final int getAttributeIntValue(XmlPullParser parser, final String name, final int defaultVal) {
		String value = parser.getAttributeValue(null, name);
		if (value != null && value.length() > 0 && value.equalsIgnoreCase("null") == false){
			// Non-numeric text throws NumberFormatException instead of using the default.
			return Integer.parseInt(value);
		} else {
			return defaultVal;
		}
	}
	protected final float getAttributeFloatValue(XmlPullParser parser, final String name, final float defaultVal) {
		String value = parser.getAttributeValue(null, name);
		if (value != null && value.length() > 0 && value.equalsIgnoreCase("null") == false){
			return Float.parseFloat(value);
		} else {
			return defaultVal;
		}
	}

	protected final boolean getAttributeBoolValue(XmlPullParser parser, final String name, final boolean defaultVal) {
		String value = parser.getAttributeValue(null, name);
		// Unlike the other helpers, only a missing attribute uses the default, while empty or
		// "null" text parses to false.
		if (value != null){
			return Boolean.parseBoolean(value);
		} else {
			return defaultVal;
		}
	}
	
	protected abstract void onTagStart(XmlPullParser parser, String tagName);
	protected abstract void onTagEnd(XmlPullParser parser, String tagName);
}
