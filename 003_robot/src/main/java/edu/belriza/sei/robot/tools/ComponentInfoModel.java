/*
 * Holds what was gathered about one named component: license, version, locations, weighted tags,
 * and descriptions each paired with the URL it came from. addDescription keeps the descriptions
 * and urls lists in step index for index, and getDescription and toString show at most four
 * descriptions and ten tags.
 */
package edu.belriza.sei.robot.tools;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ComponentInfoModel {
    private String name;
    /**
     * Parallel to urls: descriptions.get(i) came from urls.get(i).
     */
    private ArrayList<String> descriptions;
    private ArrayList<String> urls;
    /**
     * Each tag name with its weight; only the keys are shown, in array order.
     */
    private Map.Entry<String, Double>[] tags;
    private String license;
    private String version;
    private String location;
    private String apiLocation;

    public ComponentInfoModel(String name) {
        this.name = name;
        descriptions = new ArrayList<String>();
        urls = new ArrayList<String>();
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    /**
     * A description gets a link to its source only where the source changes, so neighbours from
     * one URL share a link. With urls A, A, B: d0 gets a bare line break, d1 gets <a>A</a>, d2
     * gets <a>B</a>. The fourth and the last shown entry always get their link, since no next
     * entry is compared.
     */
    public String getDescription() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < descriptions.size() && i < 4; i++) {
            sb.append(descriptions.get(i));
            if (i == 3 || i == descriptions.size() - 1 || 
                    !urls.get(i).equalsIgnoreCase(urls.get(i+1))) 
                sb.append(" <a>" + urls.get(i) + "</a> <br /> \r\n");
            else
                sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * Joins the first ten tag keys, each followed by a comma; null tags give an empty string.
     */
    public String getTagsString() {
        StringBuffer sb = new StringBuffer();
        int len = (tags == null) ? 0 : tags.length;
        for (int i = 0; i < len && i < 10; i++) {
            sb.append(tags[i].getKey()).append(",");
        }
        return sb.toString();
    }

    public void setDescriptions(ArrayList<String> descriptions) {
        this.descriptions = descriptions;
    }

    public Map.Entry<String, Double>[] getTags() {
        return tags;
    }

    public void setTags(Map.Entry<String, Double>[] tags) {
        this.tags = tags;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getApiLocation() {
        return apiLocation;
    }

    public void setApiLocation(String apiLocation) {
        this.apiLocation = apiLocation;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("name: ").append(name).append("\n");
        sb.append("license: ").append(license).append("\n");
        sb.append("version: ").append(version).append("\n");
        sb.append("location: ").append(location).append("\n");
        sb.append("apiLoc: ").append(apiLocation).append("\n");

        for (int i = 0; i < descriptions.size() && i < 4; i++) {
            sb.append("description: ").append(descriptions.get(i)).append("\n");
        }

        sb.append("TAGS: ");
        int len = (tags == null) ? 0 : tags.length;
        for (int i = 0; i < len && i < 10; i++) {
            sb.append(tags[i].getKey()).append(", ");
        }
        return sb.toString();
    }

    /**
     * Null text or URL is ignored, and a text already present is not added again, so a repeated
     * description keeps the URL it was first seen with.
     */
    public void addDescription(String text, String srcUrl) {
        if (text == null || srcUrl == null)
            return;
        if (!descriptions.contains(text)) {
            descriptions.add(text);
            urls.add(srcUrl);
        }
    }
}
