/*
 * updateCallStatus posts the given map as form fields to updatecallstatus, resolved against
 * ApiClient's base URL.
 */
package network;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("updatecallstatus")
    Call<ResponseBody> updateCallStatus(@FieldMap Map<String, String> params);
}
