/*
 * Keeps three separate sets of Member entries keyed by mobile number and looks up one number in
 * all three at once.
 */
package com.telbetia.android.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceContacts {

    private Map<String, Member> XMContacts = new HashMap<String, Member>();

    private Map<String, Member> phoneContacts = new HashMap<String, Member>();

    private Map<String, Member> externalContacts = new HashMap<String, Member>();

    public void addExternalContacts(Member member) {
        // Uses the member's mobile at the time of the call as the key. A second member with the
        // same mobile replaces the first.
        externalContacts.put(member.getMobile(), member);
    }

    public void clear() {
        XMContacts.clear();
        phoneContacts.clear();
        externalContacts.clear();
    }

    /**
     * Builds a new list of zero to three members, one for each map that holds the key, in the
     * order XMContacts, phoneContacts, externalContacts.
     */
    public List<Member> getContactsByMobile(String mobile) {
        List<Member> members = new ArrayList<Member>();
        if (XMContacts.containsKey(mobile)) {
            members.add(XMContacts.get(mobile));
        }
        if (phoneContacts.containsKey(mobile)) {
            members.add(phoneContacts.get(mobile));
        }
        if (externalContacts.containsKey(mobile)) {
            members.add(externalContacts.get(mobile));
        }
        return members;
    }

    public Map<String, Member> getExternalContacts() {
        return externalContacts;
    }

    public Map<String, Member> getPhoneContacts() {
        return phoneContacts;
    }

    public Map<String, Member> getXMContacts() {
        return XMContacts;
    }

}
