/*
 * Turns lines of "id,parentId,title" into TreeElement objects in input order, computing each
 * node's level from an already-seen parent and marking that parent as having children.
 */
package com.pelvovex.app.treelist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树状列表数据解析：每行一个节点，格式为 "节点ID,父节点ID,标题"，顶级节点的父节点ID为0，
 * 父节点须写在子节点之前
 */
public class TreeElementParser {

	public static List<TreeElement> getTreeElements(List<String> lines) {
		List<TreeElement> elements = new ArrayList<TreeElement>();
		Map<String, TreeElement> byId = new HashMap<String, TreeElement>();
		for (String line : lines) {
			// Limit 3 keeps commas in the title: "5,2,Oil, filter" gives id 5, parent 2, title
			// "Oil, filter".
			String[] fields = line.trim().split(",", 3);
			if (fields.length < 3) {
				continue; // 空行或格式不符的行跳过
			}
			TreeElement element = new TreeElement(fields[0].trim(), fields[1].trim(), fields[2].trim());
			// Only parents from earlier lines are found; otherwise the node keeps level 0 and its
			// parent is not marked.
			TreeElement parent = byId.get(element.getParentId());
			if (parent != null) {
				parent.setHasChild(true);
				element.setLevel(parent.getLevel() + 1);
			}
			// A repeated id replaces the map entry, so later children attach to the newer node,
			// while both stay in the list.
			byId.put(element.getId(), element);
			elements.add(element);
		}
		return elements;
	}
}
