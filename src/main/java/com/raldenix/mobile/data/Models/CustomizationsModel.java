/*
 * Holds the customization values a server sends as JSON: colours as raw strings, display texts,
 * and Boolean flags. Gson maps each JSON key onto a private field through its @SerializedName
 * annotation and fills the fields directly by reflection, so the setters are not on the parsing
 * path. The setters serve code that builds or adjusts an instance by hand, and the getters hand
 * back exactly what was stored. No field has a default or depends on another, so accessors can be
 * called in any order, and anything never set reads as null.
 */
package com.raldenix.mobile.data.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable holds because every field is a String or a Boolean, and both of those types are
 * serializable. No serialVersionUID is declared, so Java derives one from the class structure.
 * Adding, removing or retyping a field changes that value, and a copy serialized before the change
 * then fails to read back with InvalidClassException.
 */
public class CustomizationsModel implements Serializable {

    /**
     * The key strings must match the server JSON exactly, including case. If a key changes, that
     * value silently stays null instead of raising an error. Every colour here is kept as the raw
     * string received, with no parsing or format check. Any code that turns it into a colour has
     * to handle null and malformed text itself.
     */
    @SerializedName("app_bg_color")
    private String appBgColor;
    /**
     * The numbered icon texts are separate fields, one per key. Gson skips JSON keys that have no
     * matching field, so a fourth icon key from the server would be dropped without error until a
     * field is added for it.
     */
    @SerializedName("act_icon1_txt")
    private String actIcon1Txt;
    @SerializedName("act_icon2_txt")
    private String actIcon2Txt;
    @SerializedName("act_icon3_txt")
    private String actIcon3Txt;
    @SerializedName("act_intro_txt")
    private String actIntroTxt;
    @SerializedName("prog_bg_color")
    private String progBgColor;
    @SerializedName("app_useBg_bool")
    private Boolean appUseBgBool;
    @SerializedName("srch_btn_color")
    private String srchBtnColor;
    /**
     * The accessor names follow the Java field spelling, such as C2aBG, not the JSON key.
     */
    @SerializedName("act_c2aBG_color")
    private String actC2aBGColor;
    /**
     * Text fields like this keep whatever string arrives. If the server sends a JSON number or
     * boolean for a String field, Gson converts it to its text form. An object or array in that
     * place makes parsing throw JsonSyntaxException.
     */
    @SerializedName("act_skipBtn_txt")
    private String actSkipBtnTxt;
    @SerializedName("act_call2Act_txt")
    private String actCall2ActTxt;
    @SerializedName("app_actInd_color")
    private String appActIndColor;
    @SerializedName("app_tabSel_color")
    private String appTabSelColor;
    /**
     * The msp flags use the same wrapper type. Each of them can be null, and none defaults to
     * false in this class.
     */
    @SerializedName("msp_aboutUs_bool")
    private Boolean mspAboutUsBool;
    @SerializedName("msp_version_bool")
    private Boolean mspVersionBool;
    @SerializedName("pod_border_color")
    private String podBorderColor;
    @SerializedName("rcm_call2Act_txt")
    private String rcmCall2ActTxt;
    @SerializedName("rcm_signedIn_txt")
    private String rcmSignedInTxt;
    @SerializedName("about_title_color")
    private String aboutTitleColor;
    @SerializedName("act_c2aText_color")
    private String actC2aTextColor;
    @SerializedName("act_icon1Text_txt")
    private String actIcon1TextTxt;
    @SerializedName("act_icon2Text_txt")
    private String actIcon2TextTxt;
    @SerializedName("act_icon3Text_txt")
    private String actIcon3TextTxt;
    @SerializedName("app_VODMeta_color")
    private String appVODMetaColor;
    /**
     * Gson uses the annotation key for writing as well as reading, so toJson on this class emits
     * these keys, not the Java field names. By default Gson leaves null fields out of its output,
     * so a partly filled instance serializes to a partial object.
     */
    @SerializedName("cont_call2Act_txt")
    private String contCall2ActTxt;
    @SerializedName("cont_signedIn_txt")
    private String contSignedInTxt;
    @SerializedName("msp_feedback_bool")
    private Boolean mspFeedbackBool;
    @SerializedName("msp_textSize_bool")
    private Boolean mspTextSizeBool;
    @SerializedName("pod_overlay_color")
    private String podOverlayColor;
    @SerializedName("app_focusSel_color")
    private String appFocusSelColor;
    @SerializedName("app_navTitle_color")
    private String appNavTitleColor;
    @SerializedName("app_progTint_color")
    private String appProgTintColor;
    @SerializedName("app_tabUnsel_color")
    private String appTabUnselColor;
    @SerializedName("msp_contactUs_bool")
    private Boolean mspContactUsBool;
    @SerializedName("pod_focusTxt_color")
    private String podFocusTxtColor;
    @SerializedName("rcm_call2Act_color")
    private String rcmCall2ActColor;
    @SerializedName("act_introText_color")
    private String actIntroTextColor;
    @SerializedName("act_onDeviceC2A_txt")
    private String actOnDeviceC2ATxt;
    @SerializedName("act_skipBtnBg_color")
    private String actSkipBtnBgColor;
    @SerializedName("app_skipFocus_color")
    private String appSkipFocusColor;
    @SerializedName("cont_call2Act_color")
    private String contCall2ActColor;
    @SerializedName("msp_appSetting_bool")
    private Boolean mspAppSettingBool;
    /**
     * Despite the _enum suffix in its key, this is a plain String. Gson stores whatever text
     * arrives, and nothing here limits it to a fixed set of values. Code that compares it against
     * known constants must handle unknown text, other casing, and null.
     */
    @SerializedName("msp_textCasing_enum")
    private String mspTextCasingEnum;
    @SerializedName("srch_btnFocus_color")
    private String srchBtnFocusColor;
    @SerializedName("pod_unfocusTxt_color")
    private String podUnfocusTxtColor;
    @SerializedName("rcm_call2ActBg_color")
    private String rcmCall2ActBgColor;
    @SerializedName("about_showTitles_bool")
    private Boolean aboutShowTitlesBool;
    @SerializedName("act_skipBtnText_color")
    private String actSkipBtnTextColor;
    @SerializedName("app_skipUnfocus_color")
    private String appSkipUnfocusColor;
    @SerializedName("cont_call2ActBg_color")
    private String contCall2ActBgColor;
    @SerializedName("msp_feedbackEmail_txt")
    private String mspFeedbackEmailTxt;
    @SerializedName("prog_titleLabel_color")
    private String progTitleLabelColor;
    @SerializedName("act_onDeviceSignIn_txt")
    private String actOnDeviceSignInTxt;
    @SerializedName("msp_developerInfo_bool")
    private Boolean mspDeveloperInfoBool;
    @SerializedName("srch_keywordText_color")
    private String srchKeywordTextColor;
    @SerializedName("app_sideMenuFocus_color")
    private String appSideMenuFocusColor;
    @SerializedName("pod_itemFocusText_color")
    private String podItemFocusTextColor;
    @SerializedName("srch_keyboardChar_color")
    private String srchKeyboardCharColor;
    @SerializedName("act_onDeviceRegister_txt")
    private String actOnDeviceRegisterTxt;
    /**
     * The mixed BG and Bg casing across the skip-button fields comes from the JSON keys and field
     * names as they stand.
     */
    @SerializedName("act_skipBtnBGUnsel_color")
    private String actSkipBtnBGUnselColor;
    @SerializedName("app_cellTitleLabel_color")
    private String appCellTitleLabelColor;
    @SerializedName("app_prelaunchHeader_color")
    private String appPrelaunchHeaderColor;
    @SerializedName("act_skipBtnTextUnsel_color")
    private String actSkipBtnTextUnselColor;
    /**
     * Nothing in this class relates this flag to msp_textSize_bool. If both are set, which one
     * wins is up to the code that reads them.
     */
    @SerializedName("msp_useSysTextSetting_bool")
    private Boolean mspUseSysTextSettingBool;
    @SerializedName("srch_keyboardCharSelect_color")
    private String srchKeyboardCharSelectColor;
    /**
     * The key spells Signin with a lower-case i, while act_onDeviceSignIn_txt above uses SignIn.
     * Each field must keep its own key's exact spelling.
     */
    @SerializedName("act_onDeviceSigninBorder_color")
    private String actOnDeviceSigninBorderColor;

    /**
     * Getters return the stored value with no fallback. Example: JSON "app_bg_color": "#FF0000"
     * yields "#FF0000" unchanged. An absent key and an explicit JSON null both yield null, so
     * callers cannot tell those two cases apart from here.
     */
    public String getAppBgColor() {
        return appBgColor;
    }

    /**
     * Setters store the argument as given, null and empty strings included, with no validation.
     * Gson writes the field directly, so any check added to a setter would not run for parsed
     * instances.
     */
    public void setAppBgColor(String appBgColor) {
        this.appBgColor = appBgColor;
    }

    /**
     * String and Boolean are immutable, so handing out the stored reference gives callers no way
     * to alter this object. Only the setters change it.
     */
    public String getActIcon1Txt() {
        return actIcon1Txt;
    }

    public void setActIcon1Txt(String actIcon1Txt) {
        this.actIcon1Txt = actIcon1Txt;
    }

    public String getActIcon2Txt() {
        return actIcon2Txt;
    }

    public void setActIcon2Txt(String actIcon2Txt) {
        this.actIcon2Txt = actIcon2Txt;
    }

    public String getActIcon3Txt() {
        return actIcon3Txt;
    }

    public void setActIcon3Txt(String actIcon3Txt) {
        this.actIcon3Txt = actIcon3Txt;
    }

    public String getActIntroTxt() {
        return actIntroTxt;
    }

    public void setActIntroTxt(String actIntroTxt) {
        this.actIntroTxt = actIntroTxt;
    }

    public String getProgBgColor() {
        return progBgColor;
    }

    public void setProgBgColor(String progBgColor) {
        this.progBgColor = progBgColor;
    }

    /**
     * Returns the wrapper type. Assigning it to a primitive boolean unboxes it and throws
     * NullPointerException when the value is null.
     */
    public Boolean getAppUseBgBool() {
        return appUseBgBool;
    }

    /**
     * Passing null puts the flag back into the same state as a key the JSON never contained.
     */
    public void setAppUseBgBool(Boolean appUseBgBool) {
        this.appUseBgBool = appUseBgBool;
    }

    public String getSrchBtnColor() {
        return srchBtnColor;
    }

    public void setSrchBtnColor(String srchBtnColor) {
        this.srchBtnColor = srchBtnColor;
    }

    public String getActC2aBGColor() {
        return actC2aBGColor;
    }

    /**
     * Fields are plain and non-volatile, with no locking. A setter call on one thread is only
     * guaranteed to be visible to another thread after some outside happens-before edge, such as
     * passing the object through a synchronized hand-off.
     */
    public void setActC2aBGColor(String actC2aBGColor) {
        this.actC2aBGColor = actC2aBGColor;
    }

    public String getActSkipBtnTxt() {
        return actSkipBtnTxt;
    }

    public void setActSkipBtnTxt(String actSkipBtnTxt) {
        this.actSkipBtnTxt = actSkipBtnTxt;
    }

    public String getActCall2ActTxt() {
        return actCall2ActTxt;
    }

    public void setActCall2ActTxt(String actCall2ActTxt) {
        this.actCall2ActTxt = actCall2ActTxt;
    }

    public String getAppActIndColor() {
        return appActIndColor;
    }

    public void setAppActIndColor(String appActIndColor) {
        this.appActIndColor = appActIndColor;
    }

    public String getAppTabSelColor() {
        return appTabSelColor;
    }

    public void setAppTabSelColor(String appTabSelColor) {
        this.appTabSelColor = appTabSelColor;
    }

    /**
     * Example: Boolean.TRUE.equals(getMspAboutUsBool()) gives true only for a stored true, and
     * gives false for both false and null, without any unboxing. The same pattern works for every
     * Boolean getter here.
     */
    public Boolean getMspAboutUsBool() {
        return mspAboutUsBool;
    }

    public void setMspAboutUsBool(Boolean mspAboutUsBool) {
        this.mspAboutUsBool = mspAboutUsBool;
    }

    public Boolean getMspVersionBool() {
        return mspVersionBool;
    }

    public void setMspVersionBool(Boolean mspVersionBool) {
        this.mspVersionBool = mspVersionBool;
    }

    public String getPodBorderColor() {
        return podBorderColor;
    }

    public void setPodBorderColor(String podBorderColor) {
        this.podBorderColor = podBorderColor;
    }

    public String getRcmCall2ActTxt() {
        return rcmCall2ActTxt;
    }

    public void setRcmCall2ActTxt(String rcmCall2ActTxt) {
        this.rcmCall2ActTxt = rcmCall2ActTxt;
    }

    public String getRcmSignedInTxt() {
        return rcmSignedInTxt;
    }

    public void setRcmSignedInTxt(String rcmSignedInTxt) {
        this.rcmSignedInTxt = rcmSignedInTxt;
    }

    public String getAboutTitleColor() {
        return aboutTitleColor;
    }

    public void setAboutTitleColor(String aboutTitleColor) {
        this.aboutTitleColor = aboutTitleColor;
    }

    public String getActC2aTextColor() {
        return actC2aTextColor;
    }

    public void setActC2aTextColor(String actC2aTextColor) {
        this.actC2aTextColor = actC2aTextColor;
    }

    public String getActIcon1TextTxt() {
        return actIcon1TextTxt;
    }

    public void setActIcon1TextTxt(String actIcon1TextTxt) {
        this.actIcon1TextTxt = actIcon1TextTxt;
    }

    public String getActIcon2TextTxt() {
        return actIcon2TextTxt;
    }

    public void setActIcon2TextTxt(String actIcon2TextTxt) {
        this.actIcon2TextTxt = actIcon2TextTxt;
    }

    public String getActIcon3TextTxt() {
        return actIcon3TextTxt;
    }

    public void setActIcon3TextTxt(String actIcon3TextTxt) {
        this.actIcon3TextTxt = actIcon3TextTxt;
    }

    public String getAppVODMetaColor() {
        return appVODMetaColor;
    }

    public void setAppVODMetaColor(String appVODMetaColor) {
        this.appVODMetaColor = appVODMetaColor;
    }

    public String getContCall2ActTxt() {
        return contCall2ActTxt;
    }

    public void setContCall2ActTxt(String contCall2ActTxt) {
        this.contCall2ActTxt = contCall2ActTxt;
    }

    public String getContSignedInTxt() {
        return contSignedInTxt;
    }

    public void setContSignedInTxt(String contSignedInTxt) {
        this.contSignedInTxt = contSignedInTxt;
    }

    public Boolean getMspFeedbackBool() {
        return mspFeedbackBool;
    }

    public void setMspFeedbackBool(Boolean mspFeedbackBool) {
        this.mspFeedbackBool = mspFeedbackBool;
    }

    public Boolean getMspTextSizeBool() {
        return mspTextSizeBool;
    }

    public void setMspTextSizeBool(Boolean mspTextSizeBool) {
        this.mspTextSizeBool = mspTextSizeBool;
    }

    public String getPodOverlayColor() {
        return podOverlayColor;
    }

    public void setPodOverlayColor(String podOverlayColor) {
        this.podOverlayColor = podOverlayColor;
    }

    public String getAppFocusSelColor() {
        return appFocusSelColor;
    }

    public void setAppFocusSelColor(String appFocusSelColor) {
        this.appFocusSelColor = appFocusSelColor;
    }

    public String getAppNavTitleColor() {
        return appNavTitleColor;
    }

    public void setAppNavTitleColor(String appNavTitleColor) {
        this.appNavTitleColor = appNavTitleColor;
    }

    public String getAppProgTintColor() {
        return appProgTintColor;
    }

    public void setAppProgTintColor(String appProgTintColor) {
        this.appProgTintColor = appProgTintColor;
    }

    public String getAppTabUnselColor() {
        return appTabUnselColor;
    }

    public void setAppTabUnselColor(String appTabUnselColor) {
        this.appTabUnselColor = appTabUnselColor;
    }

    public Boolean getMspContactUsBool() {
        return mspContactUsBool;
    }

    public void setMspContactUsBool(Boolean mspContactUsBool) {
        this.mspContactUsBool = mspContactUsBool;
    }

    public String getPodFocusTxtColor() {
        return podFocusTxtColor;
    }

    public void setPodFocusTxtColor(String podFocusTxtColor) {
        this.podFocusTxtColor = podFocusTxtColor;
    }

    public String getRcmCall2ActColor() {
        return rcmCall2ActColor;
    }

    public void setRcmCall2ActColor(String rcmCall2ActColor) {
        this.rcmCall2ActColor = rcmCall2ActColor;
    }

    public String getActIntroTextColor() {
        return actIntroTextColor;
    }

    public void setActIntroTextColor(String actIntroTextColor) {
        this.actIntroTextColor = actIntroTextColor;
    }

    public String getActOnDeviceC2ATxt() {
        return actOnDeviceC2ATxt;
    }

    public void setActOnDeviceC2ATxt(String actOnDeviceC2ATxt) {
        this.actOnDeviceC2ATxt = actOnDeviceC2ATxt;
    }

    public String getActSkipBtnBgColor() {
        return actSkipBtnBgColor;
    }

    public void setActSkipBtnBgColor(String actSkipBtnBgColor) {
        this.actSkipBtnBgColor = actSkipBtnBgColor;
    }

    public String getAppSkipFocusColor() {
        return appSkipFocusColor;
    }

    public void setAppSkipFocusColor(String appSkipFocusColor) {
        this.appSkipFocusColor = appSkipFocusColor;
    }

    public String getContCall2ActColor() {
        return contCall2ActColor;
    }

    public void setContCall2ActColor(String contCall2ActColor) {
        this.contCall2ActColor = contCall2ActColor;
    }

    public Boolean getMspAppSettingBool() {
        return mspAppSettingBool;
    }

    public void setMspAppSettingBool(Boolean mspAppSettingBool) {
        this.mspAppSettingBool = mspAppSettingBool;
    }

    /**
     * Example: a sent value of "Upper" comes back as "Upper", so "upper".equals on it is false.
     * Use equalsIgnoreCase where case should not matter, after checking for null.
     */
    public String getMspTextCasingEnum() {
        return mspTextCasingEnum;
    }

    public void setMspTextCasingEnum(String mspTextCasingEnum) {
        this.mspTextCasingEnum = mspTextCasingEnum;
    }

    public String getSrchBtnFocusColor() {
        return srchBtnFocusColor;
    }

    public void setSrchBtnFocusColor(String srchBtnFocusColor) {
        this.srchBtnFocusColor = srchBtnFocusColor;
    }

    public String getPodUnfocusTxtColor() {
        return podUnfocusTxtColor;
    }

    public void setPodUnfocusTxtColor(String podUnfocusTxtColor) {
        this.podUnfocusTxtColor = podUnfocusTxtColor;
    }

    public String getRcmCall2ActBgColor() {
        return rcmCall2ActBgColor;
    }

    public void setRcmCall2ActBgColor(String rcmCall2ActBgColor) {
        this.rcmCall2ActBgColor = rcmCall2ActBgColor;
    }

    /**
     * Null means the key was absent or null in the JSON. Whether that counts as show or hide is
     * the caller's choice, since this class records no default.
     */
    public Boolean getAboutShowTitlesBool() {
        return aboutShowTitlesBool;
    }

    public void setAboutShowTitlesBool(Boolean aboutShowTitlesBool) {
        this.aboutShowTitlesBool = aboutShowTitlesBool;
    }

    public String getActSkipBtnTextColor() {
        return actSkipBtnTextColor;
    }

    public void setActSkipBtnTextColor(String actSkipBtnTextColor) {
        this.actSkipBtnTextColor = actSkipBtnTextColor;
    }

    public String getAppSkipUnfocusColor() {
        return appSkipUnfocusColor;
    }

    public void setAppSkipUnfocusColor(String appSkipUnfocusColor) {
        this.appSkipUnfocusColor = appSkipUnfocusColor;
    }

    public String getContCall2ActBgColor() {
        return contCall2ActBgColor;
    }

    public void setContCall2ActBgColor(String contCall2ActBgColor) {
        this.contCall2ActBgColor = contCall2ActBgColor;
    }

    /**
     * May return null, an empty string, or any text the server sent. Nothing here checks that it
     * is a well-formed address, so code that uses it as one needs its own check.
     */
    public String getMspFeedbackEmailTxt() {
        return mspFeedbackEmailTxt;
    }

    public void setMspFeedbackEmailTxt(String mspFeedbackEmailTxt) {
        this.mspFeedbackEmailTxt = mspFeedbackEmailTxt;
    }

    public String getProgTitleLabelColor() {
        return progTitleLabelColor;
    }

    public void setProgTitleLabelColor(String progTitleLabelColor) {
        this.progTitleLabelColor = progTitleLabelColor;
    }

    public String getActOnDeviceSignInTxt() {
        return actOnDeviceSignInTxt;
    }

    public void setActOnDeviceSignInTxt(String actOnDeviceSignInTxt) {
        this.actOnDeviceSignInTxt = actOnDeviceSignInTxt;
    }

    /**
     * The same three-state rule applies as for the other flags. A feature gated on this value
     * should decide explicitly what null means rather than rely on unboxing.
     */
    public Boolean getMspDeveloperInfoBool() {
        return mspDeveloperInfoBool;
    }

    public void setMspDeveloperInfoBool(Boolean mspDeveloperInfoBool) {
        this.mspDeveloperInfoBool = mspDeveloperInfoBool;
    }

    public String getSrchKeywordTextColor() {
        return srchKeywordTextColor;
    }

    public void setSrchKeywordTextColor(String srchKeywordTextColor) {
        this.srchKeywordTextColor = srchKeywordTextColor;
    }

    public String getAppSideMenuFocusColor() {
        return appSideMenuFocusColor;
    }

    public void setAppSideMenuFocusColor(String appSideMenuFocusColor) {
        this.appSideMenuFocusColor = appSideMenuFocusColor;
    }

    public String getPodItemFocusTextColor() {
        return podItemFocusTextColor;
    }

    public void setPodItemFocusTextColor(String podItemFocusTextColor) {
        this.podItemFocusTextColor = podItemFocusTextColor;
    }

    public String getSrchKeyboardCharColor() {
        return srchKeyboardCharColor;
    }

    public void setSrchKeyboardCharColor(String srchKeyboardCharColor) {
        this.srchKeyboardCharColor = srchKeyboardCharColor;
    }

    /**
     * Display texts are returned unchanged, with surrounding whitespace and any markup as
     * received. Trimming or escaping before display is left to callers.
     */
    public String getActOnDeviceRegisterTxt() {
        return actOnDeviceRegisterTxt;
    }

    public void setActOnDeviceRegisterTxt(String actOnDeviceRegisterTxt) {
        this.actOnDeviceRegisterTxt = actOnDeviceRegisterTxt;
    }

    public String getActSkipBtnBGUnselColor() {
        return actSkipBtnBGUnselColor;
    }

    public void setActSkipBtnBGUnselColor(String actSkipBtnBGUnselColor) {
        this.actSkipBtnBGUnselColor = actSkipBtnBGUnselColor;
    }

    public String getAppCellTitleLabelColor() {
        return appCellTitleLabelColor;
    }

    public void setAppCellTitleLabelColor(String appCellTitleLabelColor) {
        this.appCellTitleLabelColor = appCellTitleLabelColor;
    }

    public String getAppPrelaunchHeaderColor() {
        return appPrelaunchHeaderColor;
    }

    public void setAppPrelaunchHeaderColor(String appPrelaunchHeaderColor) {
        this.appPrelaunchHeaderColor = appPrelaunchHeaderColor;
    }

    public String getActSkipBtnTextUnselColor() {
        return actSkipBtnTextUnselColor;
    }

    public void setActSkipBtnTextUnselColor(String actSkipBtnTextUnselColor) {
        this.actSkipBtnTextUnselColor = actSkipBtnTextUnselColor;
    }

    public Boolean getMspUseSysTextSettingBool() {
        return mspUseSysTextSettingBool;
    }

    public void setMspUseSysTextSettingBool(Boolean mspUseSysTextSettingBool) {
        this.mspUseSysTextSettingBool = mspUseSysTextSettingBool;
    }

    public String getSrchKeyboardCharSelectColor() {
        return srchKeyboardCharSelectColor;
    }

    public void setSrchKeyboardCharSelectColor(String srchKeyboardCharSelectColor) {
        this.srchKeyboardCharSelectColor = srchKeyboardCharSelectColor;
    }

    public String getActOnDeviceSigninBorderColor() {
        return actOnDeviceSigninBorderColor;
    }

    /**
     * Like the other setters, this only replaces the stored reference. There is no listener or
     * callback here, so code that read the old value earlier keeps it until it calls the getter
     * again.
     */
    public void setActOnDeviceSigninBorderColor(String actOnDeviceSigninBorderColor) {
        this.actOnDeviceSigninBorderColor = actOnDeviceSigninBorderColor;
    }

}
