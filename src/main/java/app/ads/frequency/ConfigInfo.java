/*
 * Abstract base for an ad slot description made of a name with an optional sub-name, a url, a tag
 * and a numeric type. getFullId joins the name and sub-name with a one-character separator when a
 * sub-name is present, and isSingle tests the type against 1.
 */
package app.ads.frequency;

import android.text.TextUtils;

public abstract class ConfigInfo {

    private static short[] encoded = {4929};

    protected String name;
    protected String subName;
    protected String url;
    protected String tag;
    protected int type;//  广告位类型 1单广告位
    /**
     * Set once in the constructor from the sub-name passed then; TextUtils.isEmpty counts both
     * null and "" as absent. hasSubName reads this flag rather than subName itself, so it reflects
     * the value given at construction.
     */
    private boolean subNameSet;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSingle(){
        return type==1;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getSubName() {
        return subName;
    }

    public boolean hasSubName(){
        return subNameSet;
    }


    public ConfigInfo(String name,String subName,String url,String tag,int itemType){
        super();
        this.name =name;
        this.url =url;
        this.type =itemType;
        this.subName=subName;
        this.subNameSet = !TextUtils.isEmpty(subName);
        this.tag =tag;
    }



    public String getFullId() {
        // With subName null or "" the id is just name; otherwise it is name, then the single
        // decoded separator character, then subName.
        return (TextUtils.isEmpty(subName))?name : name+decode(0, 1, 4894)+subName;
    }

    // Each string is stored XOR-ed with a key; returns the characters between start and end
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
