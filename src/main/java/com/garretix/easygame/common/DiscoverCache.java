/*
 * Process-wide in-memory store for discovery data: one Discover object plus tag details keyed by
 * tag title and categories keyed by id. Tag game lists hold references that getTagGames() resolves
 * through GameCache, so a game appears only once GameCache holds it. clear() drops every map entry
 * and the Discover object.
 */
package com.garretix.easygame.common;

import com.garretix.easygame.bean.CategoryItem;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.SubjectItem;
import com.garretix.easygame.bean.TagDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverCache {
	Discover discover;
	/**
	 * Keyed by TagDetail.title; adding a tag with an existing title replaces it.
	 */
	Map<String, TagDetail> tagDetails = new HashMap<String, TagDetail>();
    Map<String, CategoryItem> categories = new HashMap<String, CategoryItem>();
	private static DiscoverCache instance = new DiscoverCache();
	private DiscoverCache() {}
	public static DiscoverCache getInstance() {
		return instance;
	}

	public void setDiscover(Discover discover) {
		this.discover = discover;
	}

	public void addTag(TagDetail tag) {
		tagDetails.put(tag.title, tag);
	}

	/**
	 * For an existing title only gameList is replaced, and the other fields of the stored
	 * TagDetail, such as list_size, are kept; otherwise the whole tag is stored.
	 */
	public void updateTag(TagDetail tag) {
		if (tagDetails.get(tag.title) != null) {
			tagDetails.get(tag.title).gameList = tag.gameList;
		} else {
			addTag(tag);
		}
	}

	public void removeTag(String title) {
		tagDetails.remove(title);
	}

	public List<CategoryItem> getCategoryList() {
		return discover == null ? null : discover.category_list;
	}

    public List<SubjectItem> getSubjectList() {
        return discover == null ? null : discover.subject_list;
    }

	public TagDetail getTag(String title) {
		return tagDetails.get(title);
	}

	public String getTagTitle(String title) {
		// Returns an empty string rather than null for an unknown title.
		return (tagDetails.get(title) != null) ? tagDetails.get(title).title : "";
	}

	/**
	 * Returns null for an unknown tag but an empty list when none of its games are cached. Null
	 * entries and items missing from GameCache are skipped, so the result can be shorter than
	 * gameList.
	 */
	public List<GameItem> getTagGames(String title) {
		TagDetail tag = tagDetails.get(title);
		if (tag == null) {
			return null;
		}

		List<GameItem> games = new ArrayList<>();
		for (GameItem item : tag.gameList) {
			if (item != null && GameCache.getInstance().getGame(item.item_id) != null) {
				games.add(GameCache.getInstance().getGame(item.item_id));
			}
		}
		return games;
	}

    public int getTagSize(String title) {
        TagDetail tag = tagDetails.get(title);
        if (tag == null) {
            return 0;
        }
        // A non-zero list_size wins over the loaded list: list_size 40 with 10 loaded games gives
        // 40, while list_size 0 gives 10.
        return (tag.list_size != 0) ? tag.list_size : (tag.gameList != null ? tag.gameList.size() : 0);
    }

	public void clear() {
		tagDetails.clear();
        categories.clear();
		// The category list is emptied in place, so a list returned earlier by getCategoryList()
		// becomes empty too.
		if (discover != null && discover.category_list != null) {
			discover.category_list.clear();
		}
		discover = null;
	}

    public void putCategory(String id, CategoryItem category) {
        categories.put(id, category);
    }

    public CategoryItem getCategory(String id) {
        return categories.get(id);
    }
}
