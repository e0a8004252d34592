/*
 * Holds one user's profile as plain fields with getters and setters, and is Serializable so a
 * whole object can be written and read back. The only methods with logic are getUid and getJid:
 * getUid cuts the stored uid at its first "@" and saves the cut value, and getJid rebuilds the
 * chat id as the trimmed uid plus "@ai" whenever the stored jid is empty or lacks "@ai", saving
 * that too. Both getters therefore change state as they read, so calling getJid also trims uid.
 * toString lists most fields but masks the password.
 */
package com.lorvemex.djs.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserBean implements Serializable {
	/**
	 * Fixed version number for Java serialization; changing it makes objects written with the old
	 * number fail to deserialize into this class.
	 */
	private static final long serialVersionUID = 5138859028891430991L;
	/**
	 * Four codes, 0 to 3, named for isauth states; they are static ints rather than final
	 * constants, and setIsauth accepts any int without checking against them.
	 */
	public static int ISAUTH_NO = 0;
	public static int ISAUTH_YES = 1;
	public static int ISAUTH_ING = 2;
	public static int ISAUTH_REFUSED = 3;

	private String avatar;
	private String uid;// 普通用户名
	private String name;
	private String business;// 行业

	private String jid;// 聊天JId

	/**
	 * account and password start as empty strings, so their getters return "" rather than null
	 * until a setter runs; the other String fields start as null.
	 */
	private String account = "";
	private String password = "";
	private String age;
	private String sex;
	private int issexsec;
	private String constellation;
	private String birthday;
	private int isbirdsec;
	private String sexorit;
	private int issexoritsec;
	private String maritalstat;
	private int ismaritalsec;
	private String smallavatar;// 小头像
	private String largeavatar;// 大头像
	private int isfriend;// 是否好友
	private int isservice;
	private int isangel;// 天使号
	private String province;
	private String city;
	private int isaddsec;
	private int paypoint;
	private int cpcount;// 人脉
	private int isauth;
	private String companyUrl;
	private String email;
	private String medal;// 勋章
	private String selfIntroduce;// 自我介绍
	private String companyDesc;
	private String companytel;// 电话
	private String position;// 职位
	private String phone;// 联系电话
	private String atBusiness;// 在从事行业
	private String interests;// 兴趣爱好
	private String focusBusiness;// 关注行业
	private String profession;// 所属行业
	private String companyAddress;// 公司地址
	private String education;// 学历
	private String companyName;// 公司名
	private String goodat;// 擅长领域
	private int groupCount;// 圈子数目
	private int points;
	private String dis;// distance
	private String desc;// description
	private String vip;// vip认证
	private boolean isSelected;
	private String angelphone;//天使的手机号
	
	public int getIssexsec() {
		return issexsec;
	}
	public void setIssexsec(int issexsec) {
		this.issexsec = issexsec;
	}

	public int getPaypoint() {
		return paypoint;
	}
	public void setPaypoint(int paypoint) {
		this.paypoint = paypoint;
	}
	public int getIsservice() {
		return isservice;
	}
	public int getIsangel() {
		return isangel;
	}
	public void setIsangel(int isangel) {
		this.isangel = isangel;
	}
	public void setIsservice(int isservice) {
		this.isservice = isservice;
	}
	public int getCpcount() {
		return cpcount;
	}
	public void setCpcount(int cpcount) {
		this.cpcount = cpcount;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getDis() {
		return dis;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}
	public int getIsfriend() {
		return isfriend;
	}

	public String getMedal() {
		return medal;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}

	public String getCompanytel() {
		return companytel;
	}

	public void setCompanytel(String companytel) {
		this.companytel = companytel;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAtBusiness() {
		return atBusiness;
	}

	public void setAtBusiness(String atBusiness) {
		this.atBusiness = atBusiness;
	}
	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getFocusBusiness() {
		return focusBusiness;
	}
	public String getAngelphone() {
		return angelphone;
	}
	public void setAngelphone(String angelphone) {
		this.angelphone = angelphone;
	}

	public void setFocusBusiness(String focusBusiness) {
		this.focusBusiness = focusBusiness;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getSmallavatar() {
		return smallavatar;
	}

	public void setSmallavatar(String smallavatar) {
		this.smallavatar = smallavatar;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelfIntroduce() {
		return selfIntroduce;
	}

	public void setSelfIntroduce(String selfIntroduce) {
		this.selfIntroduce = selfIntroduce;
	}

	public String getCompanyDesc() {
		return companyDesc;
	}

	public void setCompanyDesc(String companyDesc) {
		this.companyDesc = companyDesc;
	}

	public String getLargeavatar() {
		return largeavatar;
	}

	public void setLargeavatar(String largeavatar) {
		this.largeavatar = largeavatar;
	}

	/**
	 * Static accessor for the serialization version constant, readable without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getJid() {
		if (TextUtils.isEmpty(jid) || !jid.contains("@ai")) {
			// This reads uid through getUid(), so any "@" suffix in uid is trimmed first. For
			// example, uid "1001@ai" gives "1001@ai".
			jid = getUid() + "@ai";
		}
		return jid;
	}

	public int getIsauth() {
		return isauth;
	}

	public void setIsauth(int isauth) {
		this.isauth = isauth;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public UserBean(String uid) {
		this.uid = uid;
		this.jid = uid + "@ai";
	}

	/**
	 * Leaves uid and jid null; getJid fills jid on its first call, from whatever uid holds by
	 * then.
	 */
	public UserBean() {
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Cuts uid at its first "@" and writes the shorter value back, so later calls and toString see
	 * the cut form. For example "1001@ai/phone" becomes "1001", and a second call returns "1001"
	 * unchanged. A null or empty uid is returned as it is.
	 */
	public String getUid() {
		if (!TextUtils.isEmpty(uid) && uid.contains("@"))
			uid = uid.substring(0, uid.indexOf("@"));
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getIsbirdsec() {
		return isbirdsec;
	}

	public void setIsbirdsec(int isbirdsec) {
		this.isbirdsec = isbirdsec;
	}

	public String getSexorit() {
		return sexorit;
	}

	public void setSexorit(String sexorit) {
		this.sexorit = sexorit;
	}

	public int getIssexoritsec() {
		return issexoritsec;
	}

	public void setIssexoritsec(int issexoritsec) {
		this.issexoritsec = issexoritsec;
	}

	public String getMaritalstat() {
		return maritalstat;
	}

	public void setMaritalstat(String maritalstat) {
		this.maritalstat = maritalstat;
	}

	public int getIsmaritalsec() {
		return ismaritalsec;
	}

	public void setIsmaritalsec(int ismaritalsec) {
		this.ismaritalsec = ismaritalsec;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getIsaddsec() {
		return isaddsec;
	}

	public void setIsaddsec(int isaddsec) {
		this.isaddsec = isaddsec;
	}

	/**
	 * Same effect as setSelected; both write the isSelected field that isSelected() reads.
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;

	}
	/**
	 * Reads the fields directly instead of through getUid and getJid, so it shows uid and jid as
	 * stored, untrimmed and possibly null; the password field is never read, and "***" is printed
	 * in its place.
	 */
	@Override
	public String toString() {
		return "UserBean [avatar=" + avatar + ", uid=" + uid + ", name=" + name + ", business=" + business + ", jid="
				+ jid + ", account=" + account + ", password=***" + ", age=" + age + ", sex=" + sex + ", issexsec="
				+ issexsec + ", constellation=" + constellation + ", birthday=" + birthday + ", isbirdsec=" + isbirdsec
				+ ", sexorit=" + sexorit + ", issexoritsec=" + issexoritsec + ", maritalstat=" + maritalstat
				+ ", ismaritalsec=" + ismaritalsec + ", smallavatar=" + smallavatar + ", largeavatar=" + largeavatar
				+ ", isfriend=" + isfriend + ", isservice=" + isservice + ", province=" + province + ", city=" + city
				+ ", isaddsec=" + isaddsec + ", paypoint=" + paypoint + ", cpcount=" + cpcount + ", isauth=" + isauth
				+ ", isangel=" + isangel + ", companyUrl=" + companyUrl + ", email=" + email + ", medal=" + medal
				+ ", selfIntroduce=" + selfIntroduce + ", companyDesc=" + companyDesc + ", companytel=" + companytel
				+ ", position=" + position + ", phone=" + phone + ", atBusiness=" + atBusiness + ", interests="
				+ interests + ", focusBusiness=" + focusBusiness + ", profession=" + profession + ", companyAddress="
				+ companyAddress + ", education=" + education + ", companyName=" + companyName + ", goodat=" + goodat
				+ ", groupCount=" + groupCount + ", points=" + points + ", dis=" + dis + ", desc=" + desc + ", vip=" + vip
				+ ", isSelected=" + isSelected + "]";
	}
	
	
}
