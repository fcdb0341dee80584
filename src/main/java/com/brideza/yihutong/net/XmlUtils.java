/*
 * Turns a dom4j document into nested values by recursing from the root: elements without children
 * become their text, and elements with children become maps keyed by child name.
 */
package com.brideza.yihutong.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 把接口返回的xml转成嵌套的Map
 */
public class XmlUtils {

	/**
	 * 返回根节点的Map：键为节点名（不带前缀）；有子节点的为HashMap，
	 * 同级重名的节点合成ArrayList，没有子节点的为其文本
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map Dom2Map(Document doc) {
		return (Map) toValue(doc.getRootElement());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object toValue(Element e) {
		List<Element> children = e.elements();
		if (children.isEmpty()) {
			return e.getText();
		}
		Map map = new HashMap();
		for (Element child : children) {
			String name = child.getName();
			Object value = toValue(child);
			Object old = map.get(name);
			// A second child with the same name replaces the entry with a list holding both, and
			// later ones are appended; for example <a><b>1</b><b>2</b><b>3</b></a> gives
			// {b=[1,2,3]}.
			if (old == null) {
				map.put(name, value);
			} else if (old instanceof ArrayList) {
				((List) old).add(value);
			} else {
				List list = new ArrayList();
				list.add(old);
				list.add(value);
				map.put(name, list);
			}
		}
		return map;
	}
}
