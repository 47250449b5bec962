// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.sug): completion of typed place names.
// With no place database here, the one completion is the typed text itself, in the given city at
// the given point; the answer comes on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.key = option.keyword;
        info.city = option.city;
        info.pt = option.location;
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        list.add(info);
        final SuggestionResult result = new SuggestionResult();
        result.suggestions = list;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
