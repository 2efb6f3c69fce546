package com.draratix.android.sdk.utility;

import android.content.Context;
import android.net.Uri;

import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.network.http.response.ResponseHeaders;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Stand-in for the offers SDK's server calls. No offers server can be reached: every request is
 * answered at once with no offers and no requirements.
 */
public class ApiHelper {

    public interface OnComplete<T> {
        void onCancel(ApiRequestHandler<T> request);

        void onFailure(int statusCode, String error, ApiRequestHandler<T> request);

        void onSuccess(T contents, ResponseHeaders headers, ApiRequestHandler<T> request);
    }

    private static final ApiHelper INSTANCE = new ApiHelper();

    public static ApiHelper getInstance(Context context) {
        return INSTANCE;
    }

    public static String buildOfferPlayerUrl(ArrayList<BasicNameValuePair> parameters, String type,
            String id, String timeZone) {
        Uri.Builder builder = Uri.parse("offers://player/" + type + "/" + id).buildUpon();
        for (BasicNameValuePair pair : parameters) {
            builder.appendQueryParameter(pair.getName(), pair.getValue());
        }
        return builder.appendQueryParameter("time_zone", timeZone).build().toString();
    }

    public ApiRequestHandler<OffersAvailableResponse> offersAvailable(
            ArrayList<BasicNameValuePair> parameters, OnComplete<OffersAvailableResponse> listener) {
        ApiRequestHandler<OffersAvailableResponse> request = new ApiRequestHandler<>();
        listener.onSuccess(new OffersAvailableResponse(), new ResponseHeaders(), request);
        return request;
    }
}
