/*
 * Retrofit converter factory that looks up a Gson TypeAdapter for each request or response type
 * and hands it to the matching converter. Request bodies are written as UTF-8 JSON, and responses
 * are unwrapped from the server envelope before the adapter parses them. The single Gson instance
 * is shared by every converter the factory creates.
 */
package poco.cn.httpprotocol.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/** Convert HTTP bodies to and from JSON using Gson.*/
public final class BeautyConverterFactory extends Converter.Factory {
    /** Create an instance using a default {@link Gson} instance for conversion. */
    public static BeautyConverterFactory create() {
        return create(new Gson());
    }

    /** Create an instance using {@code gson} for conversion. */
    public static BeautyConverterFactory create(Gson gson) {
        return new BeautyConverterFactory(gson);
    }

    private final Gson gson;

    private BeautyConverterFactory(Gson gson) {
        // Fails when the factory is created rather than on the first conversion.
        if (gson == null) throw new NullPointerException("Gson can't be null");
        this.gson = gson;
    }

    @Override public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                                    Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is resolved for the declared type each time Retrofit asks for a converter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new BeautyRequestBodyConverter<>(gson, adapter);
    }

    @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                      Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new BeautyResponseBodyConverter<>(gson, adapter);
    }
}
