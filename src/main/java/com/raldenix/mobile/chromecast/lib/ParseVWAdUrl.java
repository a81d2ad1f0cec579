/*
 * Fetches a VAST ad document from a URL, reads each Ad element and collects one AdInformation per
 * ad that has an mp4 media file, along with its skip offset and tracking URLs. The constructor
 * parses the given URL first; every Wrapper's VASTAdTagURI found along the way is queued in
 * adPODVASTUrls, and the constructor's loop keeps parsing queued URLs until none are left. All
 * parsing happens in the constructor on the calling thread, so getAdInformationList returns a
 * finished list afterwards.
 */
package com.raldenix.mobile.chromecast.lib;

import android.os.StrictMode;

import com.raldenix.mobile.chromecast.models.AdInformation;
import com.raldenix.mobile.chromecast.models.AppConstants;
import com.raldenix.mobile.utility.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*******************************************************************
 * This class is responsible for fetching ads information from URl and save it into arraylist.
 * URL are fetched iterative mode with every Wrapper.
 *******************************************************************/
public class ParseVWAdUrl
{
    /**
     * Wrapper target URLs in discovery order; it only grows and has no duplicates, which makes it
     * both the work queue and the set of URLs already seen.
     */
    private ArrayList<String> adPODVASTUrls=new ArrayList<>();
    /**
     * Results from every parsed document, in the order their ads are read.
     */
    private ArrayList<AdInformation> adInformationList=new ArrayList<>();
    public ParseVWAdUrl(String urlString){
        parseXml(urlString);
        // POD VAST URLS
        if(adPODVASTUrls.size()>0){
            // The size is re-read on each pass, so URLs that parseXml appends during the loop are
            // parsed too. Example: the first document has one Wrapper to URL A, so A is parsed at
            // index 0; A holds a Wrapper to B, so the size becomes 2 and B is parsed at index 1.
            for (int i = 0; i < adPODVASTUrls.size(); i++) {
                parseXml(adPODVASTUrls.get(i));
            }
        }
    }
    public ArrayList<AdInformation> getAdInformationList(){
        return adInformationList;
    }

    /**
     * Synchronized on this instance, so parsing on one instance is never interleaved.
     */
    private synchronized void parseXml(String urlString){
        XMLParser xmlParser = new XMLParser();
        // The fetch below is a network read on the current thread; a permit-all thread policy
        // keeps StrictMode from flagging it when that thread is the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The VAST XML body is fetched through UrlTextFetcher.
        String xml= new UrlTextFetcher(urlString).fetchText();
        // If the fetch or parse yields no document, the null doc makes the first call in the try
        // throw, and the catch ends this document with nothing added.
        Document doc = xmlParser.getDomElement(xml); // getting DOM element

        // One handler covers the whole document, so an exception in any ad stops the remaining
        // ads; ads already added stay in the list.
        try {
            NodeList adNodes = doc.getElementsByTagName("Ad");

            // The media URL and tracking map are reset after each Ad, so no values carry over from
            // one ad to the next.
            String adUrlVal="";
            HashMap<String,String> adTrackingUrls=new HashMap<>();
            for (int i = 0; i < adNodes.getLength(); i++) {
                Element ad = (Element) adNodes.item(i);
                NodeList inLine=ad.getElementsByTagName("InLine");

                // ERROR
                NodeList errorNodes= ad.getElementsByTagName("Error");
                // getElementsByTagName searches all descendants, and only the first Error and the
                // first Impression are kept.
                if(errorNodes.getLength()>0){
                    adTrackingUrls.put(AppConstants.ERROR,String.valueOf(errorNodes.item(0).getTextContent()));
                    LogUtil.getInstance().e("Error"+errorNodes.getLength(), errorNodes.item(0).getTextContent()+"=="+errorNodes.item(0).getNodeName());
                }

                // IMPRESSION
                NodeList impressionNodes= ad.getElementsByTagName("Impression");
                if(impressionNodes.getLength()>0){
                    adTrackingUrls.put(AppConstants.IMPRESSION,String.valueOf(impressionNodes.item(0).getTextContent()));
                    LogUtil.getInstance().e("Impression"+impressionNodes.getLength(), impressionNodes.item(0).getTextContent()+"=="+impressionNodes.item(0).getNodeName());
                }


                // The last Linear read wins; with several InLine or Linear elements, earlier skip
                // offsets are overwritten.
                int skipOffset=0;
                for (int j = 0; j < inLine.getLength(); j++) {
                    Element in=(Element) inLine.item(j);
                    NodeList linear= in.getElementsByTagName("Linear");
                    for (int k = 0; k < linear.getLength(); k++) {
                        Element linearInfo=(Element) linear.item(k);
                        // SKIP DURATION
                        if(linearInfo.getNodeType()==Node.ELEMENT_NODE) {
                            LogUtil.getInstance().e("SKIP_DURATION", ""+linearInfo.getAttribute("skipoffset"));
                            try {
                                // A missing or unparsable skipoffset ends in the catch, which sets
                                // the offset to 0 (no skip).
                                skipOffset = AppConstants.getSkipDurationFromString(linearInfo.getAttribute("skipoffset"));
                            }catch (Exception e){
                                e.printStackTrace();
                                skipOffset = 0;
                            }
                        }
                        LogUtil.getInstance().i("getLocalName", k+"==" + linearInfo.getChildNodes().getLength());


                        // TRACKING NODE INFO
                        NodeList trackingNodes =linearInfo.getElementsByTagName("Tracking");
                        // Event names are compared without regard to case, and a later Tracking
                        // element with the same event replaces the earlier URL in the map; events
                        // matching none of the listed constants are ignored.
                        for(int l = 0; l<trackingNodes.getLength() ; l++){
                            Element elementTracking=(Element) trackingNodes.item(l);
                            if(elementTracking.getNodeType()==Node.ELEMENT_NODE) {
                                LogUtil.getInstance().d("elementTracking",l+"===" +elementTracking.getAttribute("event"));
                                if(elementTracking.getAttribute("event").equalsIgnoreCase(AppConstants.START)){
                                    adTrackingUrls.put(AppConstants.START,String.valueOf(elementTracking.getTextContent()));
                                    LogUtil.getInstance().i("elementTracking"+l, elementTracking.getTextContent()+"==="+elementTracking.getAttribute("event"));

                                }else if(elementTracking.getAttribute("event").equalsIgnoreCase(AppConstants.FIRST_QUARTILE)){
                                    adTrackingUrls.put(AppConstants.FIRST_QUARTILE,String.valueOf(elementTracking.getTextContent()));
                                    LogUtil.getInstance().i("elementTracking"+l, elementTracking.getTextContent()+"==="+elementTracking.getAttribute("event"));

                                }else if(elementTracking.getAttribute("event").equalsIgnoreCase(AppConstants.MID_POINT)){
                                    adTrackingUrls.put(AppConstants.MID_POINT,String.valueOf(elementTracking.getTextContent()));
                                    LogUtil.getInstance().i("elementTracking"+l, elementTracking.getTextContent()+"==="+elementTracking.getAttribute("event"));

                                }else if(elementTracking.getAttribute("event").equalsIgnoreCase(AppConstants.THIRD_QUARTILE)){
                                    adTrackingUrls.put(AppConstants.THIRD_QUARTILE,String.valueOf(elementTracking.getTextContent()));
                                    LogUtil.getInstance().i("elementTracking"+l, elementTracking.getTextContent()+"==="+elementTracking.getAttribute("event"));

                                }else if(elementTracking.getAttribute("event").equalsIgnoreCase(AppConstants.COMPLETE)){
                                    adTrackingUrls.put(AppConstants.COMPLETE,String.valueOf(elementTracking.getTextContent()));
                                    LogUtil.getInstance().i("elementTracking"+l, elementTracking.getTextContent()+"==="+elementTracking.getAttribute("event"));

                                }else if(elementTracking.getAttribute("event").equalsIgnoreCase(AppConstants.PAUSE)){
                                    adTrackingUrls.put(AppConstants.PAUSE,String.valueOf(elementTracking.getTextContent()));
                                    LogUtil.getInstance().i("elementTracking"+l, elementTracking.getTextContent()+"==="+elementTracking.getAttribute("event"));

                                }else if(elementTracking.getAttribute("event").equalsIgnoreCase(AppConstants.RESUME)){
                                    adTrackingUrls.put(AppConstants.RESUME,String.valueOf(elementTracking.getTextContent()));
                                    LogUtil.getInstance().i("elementTracking"+l, elementTracking.getTextContent()+"==="+elementTracking.getAttribute("event"));

                                }else if(elementTracking.getAttribute("event").equalsIgnoreCase(AppConstants.SKIP)){
                                    adTrackingUrls.put(AppConstants.SKIP,String.valueOf(elementTracking.getTextContent()));
                                    LogUtil.getInstance().i("elementTracking"+l, elementTracking.getTextContent()+"==="+elementTracking.getAttribute("event"));

                                }
                            }
                        }

                    }

                    NodeList mediaFile =in.getElementsByTagName("MediaFile");
                    // The first MediaFile whose type is video/mp4 supplies the URL; other types
                    // are passed over.
                    for(int l = 0; l<mediaFile.getLength() ; l++){
                        Element mediaFileElement=(Element) mediaFile.item(l);
                        if(mediaFileElement.getNodeType()==Node.ELEMENT_NODE) {
                            LogUtil.getInstance().e("AD_URI",mediaFileElement.getFirstChild().getNodeValue()+"");
                            if(mediaFileElement.getAttribute("type")!=null) {
                                if (mediaFileElement.getAttribute("type").equalsIgnoreCase("video/mp4")) {
                                    adUrlVal = mediaFileElement.getTextContent().trim();
                                    // This break leaves only the MediaFile loop, so a later InLine
                                    // in the same Ad can still replace adUrlVal.
                                    break;
                                }
                            }
                        }

                    }
                }
                // Ads without an mp4 URL longer than 10 characters are dropped, so Wrapper-only
                // ads never become entries and their Error, Impression and tracking URLs are
                // discarded with them.
                if(adUrlVal!=null && adUrlVal.length()>10) {
                    adInformationList.add(new AdInformation(adUrlVal, skipOffset,adTrackingUrls));
                }
                adUrlVal="";
                adTrackingUrls=new HashMap<>();
                // Each Wrapper's VASTAdTagURI text, trimmed, is queued for the constructor's loop
                // unless it is queued already, so a chain that points back is not fetched again. A
                // Wrapper without that element is skipped.
                NodeList wrapperNodes=ad.getElementsByTagName("Wrapper");
                for (int j = 0; j < wrapperNodes.getLength(); j++) {
                    Element wrapper =(Element) wrapperNodes.item(j);
                    Element vastAdTagURI=(Element)wrapper.getElementsByTagName("VASTAdTagURI").item(0);
                    if(vastAdTagURI==null) continue;
                    LogUtil.getInstance().e("WRAPPER"+i, j +"====" + vastAdTagURI.getTextContent());
                    String vastAdTagUrl=vastAdTagURI.getTextContent().trim();
                    if(!adPODVASTUrls.contains(vastAdTagUrl)) adPODVASTUrls.add(vastAdTagUrl);
                }

            }
        } catch (Exception e) {
            // The exception is only printed; the constructor goes on with any queued wrapper URLs.
            e.printStackTrace();

        }

    }
}
