/*
 * Reads the bundled province_data.xml asset with a SAX parser and turns the parsed Province, City
 * and District lists into lookup tables for subclasses. loadProvinceData must be called by a
 * subclass; until then provinceNames is null, the maps are empty and the first-district fields are
 * empty strings.
 */
package com.pritetra.zentanix.goodd.tab;

import android.app.Activity;
import android.content.res.AssetManager;

import com.tendcloud.tenddata.TCAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import model.City;
import model.District;
import model.Province;
import parser.ProvinceXmlHandler;

public class BaseActivity extends Activity {
	
	/**
	 * Names of the first province and its first city, kept as defaults together with that city's
	 * first district name and code.
	 */
	protected String provinceName;
    protected String cityName;
    protected String[] provinceNames;
    protected String firstDistrictName = "";
    protected String firstDistrictCode = "";
    
    /**
     * cityMap maps a province name to its city names, districtMap a city name to its district
     * names, and districtNameMap a district name to its code; keys are plain names, so a repeated
     * name keeps only the last entry put.
     */
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
    protected Map<String, String[]> districtMap = new HashMap<String, String[]>();
    protected Map<String, String> districtNameMap = new HashMap<String, String>();
	
	protected void loadProvinceData() {
        AssetManager am = this.getAssets();
        InputStream is;
		try {
			is = am.open("province_data.xml");
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
	        ProvinceXmlHandler pxh = new ProvinceXmlHandler();
	        parser.parse(is, pxh);
	        is.close();
	        List<Province> parsedInfoList = pxh.getProvinceList();
	
	        // An empty district list for the first city throws at index 0, which the Throwable
	        // handler catches, leaving the tables unfilled.
	        if(parsedInfoList != null && !parsedInfoList.isEmpty()) {
	            provinceName = parsedInfoList.get(0).getName();
	            List<City> cities = parsedInfoList.get(0).getCityList();
	            if(cities != null && !cities.isEmpty()) {
	                cityName = cities.get(0).getName();
	                List<District> districtList = cities.get(0).getDistrictList();
	                firstDistrictName = districtList.get(0).getName();
	                firstDistrictCode = districtList.get(0).getCode();
	            }
	        }
	
	        // This also runs when the list is empty, giving a zero-length array; a null list
	        // throws here and is caught below.
	        provinceNames = new String[parsedInfoList.size()];
	        for(int i=0;i<parsedInfoList.size();i++) {
	            provinceNames[i] = parsedInfoList.get(i).getName();
	            List<City> cities = parsedInfoList.get(i).getCityList();
	            String[] cityNames = new String[cities.size()];
	            for(int j=0;j<cities.size();j++) {
	                cityNames[j] = cities.get(j).getName();
	                List<District> districts = cities.get(j).getDistrictList();
	                String[] distrinctNameArray = new String[districts.size()];
	                District[] distrinctArray = new District[districts.size()];
	                for(int k=0;k<districts.size(); k++) {
	                    District districtModel = new District(districts.get(k).getName(), districts.get(k).getCode());
	                    // Example: two districts with the same name in different cities leave
	                    // districtNameMap with the code of the one read last.
	                    districtNameMap.put(districts.get(k).getName(), districts.get(k).getCode());
	                    distrinctArray[k] = districtModel;
	                    distrinctNameArray[k] = districtModel.getName();
	                }
	                districtMap.put(cityNames[j], distrinctNameArray);
	            }
	            cityMap.put(parsedInfoList.get(i).getName(), cityNames);
	        }
		} catch (Throwable e) {
			// Any failure, from opening the asset to parsing, is reported to TCAgent and stops the
			// filling, so the tables can be left partly built.
			TCAgent.onError(this.getBaseContext(), e);
		}
    }
}
