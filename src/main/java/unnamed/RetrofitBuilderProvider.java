/*
 * Supplies a Retrofit.Builder. It asks ApiModule for one built on the given OkHttpClient, then
 * passes it to bk0.a with a non-null message before returning it.
 */
package unnamed;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitBuilderProvider implements ak0<Retrofit.Builder> {

  public static Retrofit.Builder provideRetrofitBuilder(ApiModule instance,
      OkHttpClient okHttpClient) {
    Retrofit.Builder builder = instance.provideRetrofitBuilder(okHttpClient);
    bk0.a(builder, "Cannot return null from a non-@Nullable @Provides method");
    return builder;
  }
}
