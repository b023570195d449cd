/*
 * Holds one material record as public serializable fields, which the service's JSON parser fills
 * one by one, and renders it as a semicolon-separated key=value string for logging. Trigger
 * actions are nested serializable pairs of an integer id and a tip text, kept as an array that is
 * null rather than empty when there are none.
 */
package com.sensetime.sensearsourcemanager;

import java.io.Serializable;

/**
 * 素材描述类
 */
public class SenseArMaterial implements Serializable {
    public String id;
    public String groupId;
    public String adId;
    public String materialFileId;
    public String thumbnail;
    public String materials;
    public String adSlogan;
    public String name;
    public String extendInfo;
    public String extendInfo2;
    public String materialInstructions;
    public String adLink;
    public String remark;
    public String ideaId;
    /**
     * Null when the source had no actions or an empty list, so readers check for null rather than
     * for length zero.
     */
    public TriggerAction[] triggerActions;
    public int type;

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id=").append(id).append(";")
                .append("materialFileId=").append(materialFileId).append(";")
                .append("groupId=").append(groupId).append(";")
                .append("type=").append(type).append(";")
                .append("materialInstructions=").append(materialInstructions).append(";")
                .append("thumbnail=").append(thumbnail).append(";")
                .append("materials=").append(materials).append(";")
                .append("name=").append(name).append(";")
                .append("adSlogan=").append(adSlogan).append(";")
                .append("ideaId").append(ideaId).append(";")
                .append("extend_info=").append(extendInfo).append(";")
                .append("extend_info2=").append(extendInfo2).append(";")
                .append("adLink=").append(adLink).append(";");
        // Each action adds two indexed entries; with two actions the text ends with
        // triggerAction[0].actionId, triggerAction[0].actionTip, triggerAction[1].actionId and
        // triggerAction[1].actionTip entries.
        if (triggerActions != null) {
            for (int i = 0; i < triggerActions.length; i++) {
                buffer.append("triggerAction[").append(i).append("].actionId=").append(triggerActions[i].actionId).append(";")
                        .append("triggerAction[").append(i).append("].actionTip=").append(triggerActions[i].actionTip).append(";");
            }
        }

        return buffer.toString();
    }

    public static class TriggerAction implements Serializable {
        public int actionId;
        public String actionTip;
    }
}
