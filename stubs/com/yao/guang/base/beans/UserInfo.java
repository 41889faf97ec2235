// Stand-in for the private ad SDK's (com.yao.guang) WeChat user info bean: a plain bean.
package com.yao.guang.base.beans;

public class UserInfo {
    private String nickName;
    private int sex;
    private String iconUrl;
    private String country;
    private String province;
    private String city;
    private String language;
    private String[] privilege;

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getLanguage() {
        return language;
    }

    public String[] getPrivilege() {
        return privilege;
    }
}
