/*
 * Process-wide singleton holding a face catalogue read from a raw XML resource, in two maps: faces
 * grouped by kind, and face name to drawable resource id. reload parses on an AsyncTask. The name
 * map fills during the background work, while the grouped map is assigned on the main thread in
 * onPostExecute, so kind lookups made earlier see an empty catalogue. replaceEmotions scans text
 * for bracketed Chinese names and covers each one with a known id with a 20dp image span.
 */
package com.galmeto.emoji;

import com.talbevia.live.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Xml;

import com.quararen.ut.AppCache;
import com.quararen.ut.ViewUtil;
import com.galmeto.emoji.bean.FaceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class EmotionHelper {
    private static EmotionHelper instance = null;
    /**
     * Written from the background task and read from the UI, always while holding this map's lock.
     */
    private HashMap<String, Integer> resourceIds = new HashMap<>();
    private Map<String, List<FaceModel>> emotionMap;

    private EmotionHelper() {

    }


    /**
     * Synchronising on the class means only one instance is created even when called from several
     * threads.
     */
    public static EmotionHelper getInstance() {
        synchronized (EmotionHelper.class) {
            if (instance == null) {
                instance = new EmotionHelper();
            }
            return instance;
        }
    }

    public void reload() {
        this.loadConfig();
    }

    public Map<String, List<FaceModel>> getEmotionMap() {
        // Before a load, or after a failed one, callers get a new empty map that is not stored.
        return emotionMap == null ? new HashMap<String, List<FaceModel>>() : emotionMap;
    }


    public List<FaceModel> getFacesByKind(String emotionKind) {
        // Before a load this returns an empty list. After a load, a kind missing from the file
        // gives null from the map, which countFaces treats as zero.
        return emotionMap != null ? emotionMap.get(emotionKind) : new ArrayList<FaceModel>();
    }

    public final int countFaces(String emotionKind) {
        int result = 0;
        List<FaceModel> faceList = getFacesByKind(emotionKind);
        if (faceList != null) {
            result = faceList.size();
        }
        return result;
    }

    /**
     * Ids come from loadConfig. A 0 entry means getIdentifier found no raw resource with that base
     * name.
     */
    public int getResourceId(String res) {
        synchronized (resourceIds) {
            return resourceIds == null ? 0 : resourceIds.get(res);
        }
    }


    /**
     * Each call starts a new background parse, and its result replaces emotionMap when it
     * finishes.
     */
    private void loadConfig() {
        new AsyncTask<Void, Void, Map<String, List<FaceModel>>>() {

            @Override
            protected Map<String, List<FaceModel>> doInBackground(Void... params) {
                Map<String, List<FaceModel>> result = null;
                InputStream inputStream = null;
                try {
                    Resources resource = AppCache.getContext().getResources();
                    inputStream = resource.openRawResource(R.raw.faceconfig_mr);
                    result = parseFaces(inputStream);

                    for (String rId : result.keySet()) {
                        List<FaceModel> facesModels1 = result.get(rId);

                        //加载所有的路径到map中

                        for (FaceModel face : facesModels1) {

                            // Drops the last four characters of the file name, such as an
                            // extension like ".png", and looks up a raw resource with the rest.
                            int img = resource.getIdentifier(face.getFile().substring(0, face.getFile().length() - 4), "raw",
                                    AppCache.getContext().getPackageName());
                            synchronized (resourceIds) {
                                resourceIds.put(face.getName(), img);
                            }
                        }
                    }
                } catch (Exception e) {
                    // On any failure, such as a parse error, the result becomes null, so
                    // emotionMap ends up null and the getters fall back to empty. Ids already put
                    // stay in resourceIds.
                    result = null;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(Map<String, List<FaceModel>> result) {
                // Runs on the main thread, so emotionMap is only assigned there.
                storeConfig(result);
            }

            protected void storeConfig(final Map<String, List<FaceModel>> result) {
                super.onPostExecute(result);
                emotionMap = result;
            }
        }.execute();
    }

    /**
     * Walks pull-parser events. An opening facekind starts a new list keyed by its name attribute,
     * face starts a new model, and file, name and mrf fill that model from their text. Closing
     * face appends the model and closing facekind stores the list. file, name and mrf must sit
     * inside a face, and a face inside a facekind.
     */
    private Map<String, List<FaceModel>> parseFaces(InputStream inputStream) throws Exception {
        Map<String, List<FaceModel>> faces = new HashMap<String, List<FaceModel>>();

        List<FaceModel> faceList = null;         //存放表情的集合
        FaceModel face = null;
        String key = null;

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "utf-8");
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("facekind".equals(parser.getName())) {
                        faceList = new ArrayList<>();
                        key = parser.getAttributeValue(null, "name");
                    } else if ("face".equals(parser.getName())) {
                        face = new FaceModel();
                    } else if ("file".equals(parser.getName())) {
                        face.setFile(parser.nextText());
                    } else if ("name".equals(parser.getName())) {
                        face.setName(parser.nextText());
                    } else if ("mrf".equals(parser.getName())) {
                        face.setMrf(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("face".equals(parser.getName())) {
                        faceList.add(face);
                    } else if ("facekind".equals(parser.getName())) {
                        // A repeated facekind name replaces the earlier list.
                        faces.put(key, faceList);
                    }
                    break;
            }
            eventType = parser.next();

        }
        return faces;
    }

    //将带表情的以字符串组装为表情
    public static SpannableStringBuilder replaceEmotions(final Context ctx, @NonNull SpannableStringBuilder ssb) {
        // Matches "[" followed by one or more characters in U+4E00 to U+9FA5, then "]".
        Pattern emojiPattern = Pattern.compile("\\[([\\u4e00-\\u9fa5])+]", Pattern.CASE_INSENSITIVE);
        try {
            replaceFrom(ctx, ssb, emojiPattern, 0);
        } catch (Exception ex) {
            // Failures are logged, and the text comes back with whatever spans were already set.
            Log.e("dealExpression", ex.getMessage());
        }
        return ssb;
    }

    /**
     * Spans the first match at or after start that has a nonzero id, then recurses from that
     * match's end and stops this loop. So every known name gets a span and unknown names are
     * skipped. Recursion depth grows with the number of faces found.
     */
    private static void replaceFrom(Context ctx, SpannableStringBuilder ssb, Pattern patten, int start) throws Exception {
        if (EmotionHelper.getInstance().resourceIds != null) {
            Matcher matcher = patten.matcher(ssb);

            while (matcher.find()) {
                String faceName = matcher.group();
                // Matches before start were handled by an outer call, so they are skipped here.
                if (matcher.start() >= start) {
                    Integer emotionId;
                    synchronized (EmotionHelper.getInstance().resourceIds) {
                        emotionId = EmotionHelper.getInstance().resourceIds.get(faceName);
                    }
                    if (emotionId != null && emotionId != 0) {
                        Drawable drawable = ctx.getResources().getDrawable(emotionId);
                        int size = ViewUtil.dp2px(20);
                        drawable.setBounds(0, 0, size, size);
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        int end = matcher.start() + faceName.length();
                        // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the
                        // span and text at its end does not.
                        ssb.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // No recursion is needed when the face ends the text.
                        if (end < ssb.length()) {
                            replaceFrom(ctx, ssb, patten, end);
                        }
                        break;
                    }
                }
            }
        }

    }
}
