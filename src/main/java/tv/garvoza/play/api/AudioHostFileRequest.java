/*
 * Requests one file description for audio hosts, with no parameters, and parses the reply into a
 * ResponseBean of WebpResBean through the shared gson instance.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.WebpResBean;

public abstract class AudioHostFileRequest extends JsonApiRequest<WebpResBean> {

    @Override
    public String getPath() {
        return "/audio/host/file";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<WebpResBean>>() {
        }.getType();
        // Reuses the inherited gson field instead of creating one per reply.
        responseBean = gson.fromJson(response, type);
    }

    public void loadAudioFile() {
        // The parameter map is empty but still passed, so startRequest always gets a non-null map.
        Map<String, String> params = new HashMap<>();
        startRequest(params);
    }
}
