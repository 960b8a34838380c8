/*
 * A district's name and the code the parser reads from its zipcode attribute.
 */
package model;

/**
 * 区县：名称与邮政编码
 */
public class District {
	private String name;
	private String code;

	public District(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
