package com.lorvemex.djs.xmpp.net.protocol.xmpp.packact;

import com.lorvemex.djs.bean.Group;
import com.lorvemex.djs.bean.SimpleMessage;
import com.lorvemex.djs.xmpp.net.protocol.xmpp.util.PackactIdGenerator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An iq: a group or friend request going out, with the group or the values (map) it names, or a
 * reply or notice coming in, with the values the server sent in its map (and, for the count of
 * offline group messages, one SimpleMessage per group).
 */
public class IQ {
	private String id;
	private String from;
	private String to;
	private IQType type;
	private String nameSpace;
	/**
	 * For a reply, the text of each child element by name. For a notice, the notify element's
	 * attributes.
	 */
	private HashMap<String, String> map;
	private Group group;
	/**
	 * Filled by the parser only for the count of offline group messages.
	 */
	private ArrayList<SimpleMessage> smList;

	/** A new request: it gets its id here. */
	public IQ() {
		// Every request built with this or the two-address constructor gets a fresh id from the
		// generator.
		this.id = PackactIdGenerator.getPackactIdGenerator().getPackactId(8);
	}

	/** A new request from and to the given addresses: it gets its id here. */
	public IQ(String from, String to) {
		this();
		this.from = from;
		this.to = to;
	}

	/**
	 * For a packet already received: keeps the id the server sent instead of drawing a new one.
	 */
	public IQ(String from, String to, String id) {
		this.from = from;
		this.to = to;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public IQType getType() {
		return type;
	}

	public void setType(IQType type) {
		this.type = type;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public ArrayList<SimpleMessage> getSmList() {
		return smList;
	}

	public void setSmList(ArrayList<SimpleMessage> smList) {
		this.smList = smList;
	}

	@Override
	public String toString() {
		return "IQ id=" + id + " from=" + from + " to=" + to + " type=" + type + " ns=" + nameSpace + " " + map;
	}
}
