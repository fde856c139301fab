/*
 * Hilt providers that build one app-wide network stack. Gson and both interceptors feed the OkHttp
 * client, the client and Gson feed Retrofit, and Retrofit produces the ApiService.
 * PreferencesManager is bound as the TokenProvider that AuthInterceptor reads on each request.
 */
package com.fendalia.elmosaid.data.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fendalia.elmosaid.data.local.preferences.PreferencesManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Hilt module providing network dependencies.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Lenient parsing lets Gson accept JSON that is not strictly well-formed.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson {
        return GsonBuilder()
            .setLenient()
            .create()
    }

    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        // Masks the auth token and the password, in a query string or a JSON body, before a line
        // reaches the log
        return HttpLoggingInterceptor { message ->
            HttpLoggingInterceptor.Logger.DEFAULT.log(
                message.replace(Regex("token=[^&\\s]+"), "token=***")
                    .replace(Regex("\"(token|password)\"\\s*:\\s*\"(\\\\.|[^\"\\\\])*\""), "\"$1\":\"***\"")
            )
        }.apply {
            // BODY level logs request and response lines, headers and full bodies, which is why
            // the masking above is applied.
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    @Provides
    @Singleton
    fun provideTokenProvider(
        preferencesManager: PreferencesManager
    ): TokenProvider {
        // PreferencesManager is returned directly as the TokenProvider, so it must implement that
        // interface.
        return preferencesManager
    }

    @Provides
    @Singleton
    fun provideAuthInterceptor(
        tokenProvider: TokenProvider
    ): AuthInterceptor {
        return AuthInterceptor(tokenProvider)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        authInterceptor: AuthInterceptor
    ): OkHttpClient {
        // The auth interceptor runs before the logger, so logged URLs already contain the token;
        // with the masking, "token=abc&x=1" is logged as "token=***&x=1".
        return OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {
        // The base URL comes from ApiConfig and is fixed when this singleton is first built.
        return Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }
}
