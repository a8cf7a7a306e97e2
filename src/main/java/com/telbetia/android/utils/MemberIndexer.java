/*
 * Buckets members by the value their getHeader_char returns, then lays the buckets out in the
 * order of HEADER_INDEXES, so list position i holds the members whose header equals
 * HEADER_INDEXES[i].
 */
package com.telbetia.android.utils;

import com.telbetia.android.resource.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 成员检索器
public class MemberIndexer {

    /**
     * Fixes both the number and the order of the lists groupByHeader returns; a member whose
     * header value matches no entry here is left out of the result.
     */
    public String[] HEADER_INDEXES = new String[]{"#", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    public List<ArrayList<Member>> groupByHeader(List<Member> items, String sortType) {
        Map<String, ArrayList<Member>> groupItemData = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            Member applicant = items.get(i);

            String firstChar = applicant.getHeader_char();
            // The first member seen with a given header creates its bucket and later ones append
            // to it, so input order is kept within each bucket.
            if (!groupItemData.containsKey(firstChar)) {
                ArrayList<Member> groupItems = new ArrayList<>();
                groupItems.add(applicant);
                groupItemData.put(firstChar, groupItems);
            } else {
                ArrayList<Member> groupItems = groupItemData.get(firstChar);
                groupItems.add(applicant);
            }
        }
        // Add items to return value.
        List<ArrayList<Member>> res = new ArrayList<>();
        for (int i = 0; i < HEADER_INDEXES.length; i++) {
            if (!groupItemData.containsKey(HEADER_INDEXES[i])) {
                // Headers with no members still get an empty list, so the result size always
                // equals HEADER_INDEXES.length.
                res.add(new ArrayList<Member>());
                continue;
            }
            res.add(groupItemData.get(HEADER_INDEXES[i]));
        }
        return res;
    }
}
