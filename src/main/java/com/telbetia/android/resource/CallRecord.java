/*
 * Holds one call entry whose thirty String properties all go through getters that replace null
 * with "" and store it. A read therefore never yields null, and a null given to a setter lasts
 * only until the next read. Timing values such as begin, end, callTimeLength, queueTime and
 * ringingTime are kept as plain Strings with no parsing here. The primitives playState, totalTime
 * and currentTime sit outside that pattern and read 0 until set. fastjson maps the id property to
 * the _id key through annotations on its getter and setter.
 */
package com.telbetia.android.resource;

import com.alibaba.fastjson.annotation.JSONField;

public class CallRecord {
	/**
	 * Paired fields such as callType and callTypeStr, or state and stateStr, are stored
	 * independently; setting one does not update its partner.
	 */
	private String _id, accountId, agent, agentName, begin, calledNo, callID, callNo, callState, callTimeLength,
			callType, callTypeStr, content, createTime, district, end, exten, hanguper, investigate, ivrKey,
			monitorFilename, pbx, province, queue, queueTime, ring, ringingTime, state, stateStr, tagId;
	/**
	 * Defaults to 0; the class attaches no meaning to particular values and stores any int.
	 */
	private int playState;
	/**
	 * totalTime and currentTime are independent longs; nothing here relates currentTime to
	 * totalTime, so any bound between them has to be kept by whoever sets them.
	 */
	private long totalTime;
	private long currentTime;

	public String getAccountId() {
		if (accountId == null)
			accountId = "";
		return accountId;
	}

	public String getAgent() {
		if (agent == null)
			agent = "";
		return agent;
	}

	public String getAgentName() {
		if (agentName == null)
			agentName = "";
		return agentName;
	}

	public String getBegin() {
		if (begin == null)
			begin = "";
		return begin;
	}

	/**
	 * callID, callNo and calledNo are three separate fields with separate accessors; getCallNo and
	 * getCalledNo differ only by the letters "ed".
	 */
	public String getCallID() {
		if (callID == null)
			callID = "";
		return callID;
	}

	public String getCallNo() {
		if (callNo == null)
			callNo = "";
		return callNo;
	}

	public String getCallState() {
		if (callState == null)
			callState = "";
		return callState;
	}

	public String getCallTimeLength() {
		if (callTimeLength == null)
			callTimeLength = "";
		return callTimeLength;
	}

	public String getCallType() {
		if (callType == null)
			callType = "";
		return callType;
	}

	public String getCallTypeStr() {
		if (callTypeStr == null)
			callTypeStr = "";
		return callTypeStr;
	}

	public String getCalledNo() {
		if (calledNo == null)
			calledNo = "";
		return calledNo;
	}

	public String getContent() {
		if (content == null)
			content = "";
		return content;
	}

	public String getCreateTime() {
		if (createTime == null)
			createTime = "";
		return createTime;
	}

	/**
	 * Returns the stored long directly; unlike the String getters there is no lazy default, so an
	 * unset value reads 0.
	 */
	public long getCurrentTime() {
		return currentTime;
	}

	public String getDistrict() {
		if (district == null)
			district = "";
		return district;
	}

	public String getEnd() {
		if (end == null)
			end = "";
		return end;
	}

	public String getExten() {
		if (exten == null)
			exten = "";
		return exten;
	}

	public String getHanguper() {
		if (hanguper == null)
			hanguper = "";
		return hanguper;
	}

	public String getInvestigate() {
		if (investigate == null)
			investigate = "";
		return investigate;
	}

	public String getIvrKey() {
		if (ivrKey == null)
			ivrKey = "";
		return ivrKey;
	}

	public String getMonitorFilename() {
		if (monitorFilename == null)
			monitorFilename = "";
		return monitorFilename;
	}

	public String getPbx() {
		if (pbx == null)
			pbx = "";
		return pbx;
	}

	public int getPlayState() {
		return playState;
	}

	public String getProvince() {
		if (province == null)
			province = "";
		return province;
	}

	public String getQueue() {
		if (queue == null)
			queue = "";
		return queue;
	}

	public String getQueueTime() {
		if (queueTime == null)
			queueTime = "";
		return queueTime;
	}

	public String getRing() {
		if (ring == null)
			ring = "";
		return ring;
	}

	public String getRingingTime() {
		if (ringingTime == null)
			ringingTime = "";
		return ringingTime;
	}

	public String getState() {
		if (state == null)
			state = "";
		return state;
	}

	public String getStateStr() {
		if (stateStr == null)
			stateStr = "";
		return stateStr;
	}

	public String getTagId() {
		if (tagId == null)
			tagId = "";
		return tagId;
	}

	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * Serialized under the key _id; since this getter assigns "" first, an unset id is written as
	 * an empty string.
	 */
	@JSONField(name = "_id")
	public String get_id() {
		if (_id == null)
			_id = "";
		return _id;
	}

	/**
	 * Like every setter here, stores the argument unchanged, null included; the next getAccountId
	 * call turns a null back into "" and keeps it.
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}

	public void setCallNo(String callNo) {
		this.callNo = callNo;
	}

	public void setCallState(String callState) {
		this.callState = callState;
	}

	public void setCallTimeLength(String callTimeLength) {
		this.callTimeLength = callTimeLength;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public void setCallTypeStr(String callTypeStr) {
		this.callTypeStr = callTypeStr;
	}

	public void setCalledNo(String calledNo) {
		this.calledNo = calledNo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setExten(String exten) {
		this.exten = exten;
	}

	public void setHanguper(String hanguper) {
		this.hanguper = hanguper;
	}

	public void setInvestigate(String investigate) {
		this.investigate = investigate;
	}

	public void setIvrKey(String ivrKey) {
		this.ivrKey = ivrKey;
	}

	public void setMonitorFilename(String monitorFilename) {
		this.monitorFilename = monitorFilename;
	}

	public void setPbx(String pbx) {
		this.pbx = pbx;
	}

	/**
	 * No range check; any int, negatives included, is stored and returned unchanged by
	 * getPlayState.
	 */
	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public void setQueueTime(String queueTime) {
		this.queueTime = queueTime;
	}

	public void setRing(String ring) {
		this.ring = ring;
	}

	public void setRingingTime(String ringingTime) {
		this.ringingTime = ringingTime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	/**
	 * Stores any long, negative included; getTotalTime returns it unchanged.
	 */
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * The matching annotation lets fastjson fill this field from an incoming _id key while
	 * parsing.
	 */
	@JSONField(name = "_id")
	public void set_id(String _id) {
		this._id = _id;
	}

}
