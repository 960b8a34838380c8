/*
 * A SAX handler that builds a Province, City and District tree from nested province, city and
 * district elements. startElement keeps the open province and city in fields, so each child is
 * attached to its parent. endElement clears them, so a city outside a province or a district
 * outside a city is dropped. The finished list is read with getProvinceList after parsing.
 */
package parser;

import java.util.ArrayList;
import java.util.List;

import model.City;
import model.District;
import model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析省市区数据（assets/province_data.xml）：
 * &lt;province name=""&gt;&lt;city name=""&gt;&lt;district name="" zipcode=""/&gt;...
 */
public class ProvinceXmlHandler extends DefaultHandler {
	private List<Province> provinceList = new ArrayList<Province>();
	private Province province;
	private City city;

	public List<Province> getProvinceList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Without namespace processing the element name comes in qName only.
		String tag = localName == null || localName.length() == 0 ? qName : localName;
		if ("province".equals(tag)) {
			// A missing name attribute gives a null name.
			province = new Province(attributes.getValue("name"));
			provinceList.add(province);
		} else if ("city".equals(tag) && province != null) {
			city = new City(attributes.getValue("name"));
			province.getCityList().add(city);
		} else if ("district".equals(tag) && city != null) {
			city.getDistrictList().add(new District(attributes.getValue("name"),
					attributes.getValue("zipcode")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String tag = localName == null || localName.length() == 0 ? qName : localName;
		if ("province".equals(tag)) {
			province = null;
		} else if ("city".equals(tag)) {
			city = null;
		}
	}
}
