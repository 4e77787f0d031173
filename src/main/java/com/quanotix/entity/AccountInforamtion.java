/*
 * Carries a user's personal profile alongside City and NameId lists, as plain fields with getters
 * and setters, no validation and one fastjson annotation. Province, city, education, marital, car
 * and house values are int ids that default to 0. Every list defaults to null until set.
 */
package com.quanotix.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AccountInforamtion {
	private String realName;// 真实姓名
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	private String sex;
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	private String idNo;
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	/**
	 * Province and city are kept as integer ids, not names, and both read 0 when unset.
	 */
	private int registedPlacePro;// 所属省份ID
	public int getRegistedPlacePro() {
		return registedPlacePro;
	}
	public void setRegistedPlacePro(int registedPlacePro) {
		this.registedPlacePro = registedPlacePro;
	}
	private int registedPlaceCity;// 所属城市iD
	public int getRegistedPlaceCity() {
		return registedPlaceCity;
	}
	public void setRegistedPlaceCity(int registedPlaceCity) {
		this.registedPlaceCity = registedPlaceCity;
	}
	private int higtestEdu; // 最高学历
	public int getHigtestEdu() {
		return higtestEdu;
	}
	public void setHigtestEdu(int higtestEdu) {
		this.higtestEdu = higtestEdu;
	}
	private int maritalStatus;// 婚姻状况
	public int getMaritalStatus() {
		return maritalStatus;
	}
	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}
	/**
	 * AccountInfo declares its own CarStatus and overrides both accessors, so on that subclass
	 * this field is not reached through them.
	 */
	private int CarStatus; // 购车状况
	public int getCarStatus() {
		return CarStatus;
	}
	/**
	 * Tells fastjson to feed the JSON key CarStatus, with the capital C, into this setter.
	 */
	@JSONField(name = "CarStatus")
	public void setCarStatus(int carStatus) {
		CarStatus = carStatus;
	}
	private int housrseStatus; // 购房状况
	public int getHousrseStatus() {
		return housrseStatus;
	}
	public void setHousrseStatus(int housrseStatus) {
		this.housrseStatus = housrseStatus;
	}
	private String cellPhone1; // 手机号码
	public String getCellPhone1() {
		return cellPhone1;
	}
	public void setCellPhone1(String cellPhone1) {
		this.cellPhone1 = cellPhone1;
	}
	private String cellPhone2; // 紧急联系人手机
	public String getCellPhone2() {
		return cellPhone2;
	}
	public void setCellPhone2(String cellPhone2) {
		this.cellPhone2 = cellPhone2;
	}
	private String email; // 电子邮件
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * cityList holds City entries, while the other lists hold NameId. Each list is stored by
	 * reference and may be null.
	 */
	private List<City> cityList;
	public List<City> getCityList() {
		return cityList;
	}
	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}
	private List<NameId> provinceList; // 省份集合
	public List<NameId> getProvinceList() {
		return provinceList;
	}
	public void setProvinceList(List<NameId> provinceList) {
		this.provinceList = provinceList;
	}
	private List<NameId> housesList; // 住房信息
	public List<NameId> getHousesList() {
		return housesList;
	}
	public void setHousesList(List<NameId> housesList) {
		this.housesList = housesList;
	}
	private List<NameId> educationsList; // 教育水平
	public List<NameId> getEducationsList() {
		return educationsList;
	}
	public void setEducationsList(List<NameId> educationsList) {
		this.educationsList = educationsList;
	}
	private List<NameId> maritalsList; // 婚姻状况
	public List<NameId> getMaritalsList() {
		return maritalsList;
	}
	public void setMaritalsList(List<NameId> maritalsList) {
		this.maritalsList = maritalsList;
	}
	private List<NameId> carList; // 购车状况
	public List<NameId> getCarList() {
		return carList;
	}
	public void setCarList(List<NameId> carList) {
		this.carList = carList;
	}
	/**
	 * age is stored as given with no range check and reads 0 until set.
	 */
	private int age;
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	/**
	 * Defaults to false until set.
	 */
	private boolean isAddBaseInfo;
	public boolean isAddBaseInfo() {
		return isAddBaseInfo;
	}
	public void setIsAddBaseInfo(boolean isAddBaseInfo) {
		this.isAddBaseInfo = isAddBaseInfo;
	}
	
}
