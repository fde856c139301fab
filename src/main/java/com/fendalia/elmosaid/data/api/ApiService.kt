/*
 * Declares the app's REST calls as Retrofit suspend functions. Each call maps to a PHP script
 * under the configured base URL. Several methods share one script and differ only in the query
 * parameters they send, which tell the server which variant to return. Every call except login
 * passes the token explicitly as a "token" query parameter, so AuthInterceptor sees one already
 * present and does not add a second. Nullable query arguments that are left null are left out of
 * the URL by Retrofit, and responses are parsed by Gson into the model wrappers.
 */
package com.fendalia.elmosaid.data.api

import com.fendalia.elmosaid.data.models.ApiResponse
import com.fendalia.elmosaid.data.models.Article
import com.fendalia.elmosaid.data.models.ArticleDetailResponse
import com.fendalia.elmosaid.data.models.ArticlesResponse
import com.fendalia.elmosaid.data.models.CompaniesResponse
import com.fendalia.elmosaid.data.models.Company
import com.fendalia.elmosaid.data.models.LocationRequest
import com.fendalia.elmosaid.data.models.LocationResponse
import com.fendalia.elmosaid.data.models.LocationsResponse
import com.fendalia.elmosaid.data.models.LoginRequest
import com.fendalia.elmosaid.data.models.LoginResponse
import com.fendalia.elmosaid.data.models.Movement
import com.fendalia.elmosaid.data.models.MovementCreateResponse
import com.fendalia.elmosaid.data.models.MovementRequest
import com.fendalia.elmosaid.data.models.MovementsResponse
import com.fendalia.elmosaid.data.models.StockResponse
import com.fendalia.elmosaid.data.models.TransferRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * El-Mosaid API Service Interface
 */
interface ApiService {

    // ==================== Authentication ====================

    @POST("login.php")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    // ==================== Companies ====================

    @GET("companies.php")
    suspend fun getCompanies(
        @Query("token") token: String
    ): CompaniesResponse

    /**
     * Same script as getCompanies; sending an id is what asks for one company, and the reply is
     * read as an ApiResponse wrapper.
     */
    @GET("companies.php")
    suspend fun getCompany(
        @Query("id") id: Int,
        @Query("token") token: String
    ): ApiResponse<Company>

    // ==================== Locations ====================

    @GET("locations.php")
    suspend fun getLocations(
        @Query("company_id") companyId: Int,
        @Query("token") token: String,
        @Query("active_only") activeOnly: Int? = null
    ): LocationsResponse

    /**
     * tree defaults to 1 and comes before token, so callers must pass token by name when relying
     * on the default.
     */
    @GET("locations.php")
    suspend fun getLocationTree(
        @Query("company_id") companyId: Int,
        @Query("tree") tree: Int = 1,
        @Query("token") token: String
    ): LocationsResponse

    /**
     * Sends an id with company_id, unlike the list and tree calls, and reads a single-location
     * response.
     */
    @GET("locations.php")
    suspend fun getLocationById(
        @Query("id") id: Int,
        @Query("company_id") companyId: Int,
        @Query("token") token: String
    ): LocationResponse

    @POST("locations.php")
    suspend fun createLocation(
        @Query("token") token: String,
        @Body request: LocationRequest
    ): LocationResponse

    /**
     * Create and update send the same LocationRequest body type to the same script; only the HTTP
     * method differs.
     */
    @PUT("locations.php")
    suspend fun updateLocation(
        @Query("token") token: String,
        @Body request: LocationRequest
    ): LocationResponse

    /**
     * DELETE carries its identifiers as query parameters with no body, and the reply is read with
     * a Unit payload.
     */
    @DELETE("locations.php")
    suspend fun deleteLocation(
        @Query("id") id: Int,
        @Query("company_id") companyId: Int,
        @Query("token") token: String
    ): ApiResponse<Unit>

    // ==================== Articles ====================

    @GET("articles.php")
    suspend fun getArticles(
        @Query("company_id") companyId: Int,
        @Query("token") token: String
    ): ArticlesResponse

    /**
     * Sends the same query parameters as getArticle; the two differ only in how the reply is
     * parsed.
     */
    @GET("articles.php")
    suspend fun getArticleDetail(
        @Query("id") id: Int,
        @Query("company_id") companyId: Int,
        @Query("token") token: String
    ): ArticleDetailResponse

    /**
     * Same request as getArticleDetail, but parsed as a generic ApiResponse holding one Article.
     */
    @GET("articles.php")
    suspend fun getArticle(
        @Query("id") id: Int,
        @Query("company_id") companyId: Int,
        @Query("token") token: String
    ): ApiResponse<Article>

    /**
     * Retrofit URL-encodes keyword, and an empty string is still sent as an empty "keyword"
     * parameter.
     */
    @GET("articles.php")
    suspend fun searchArticles(
        @Query("company_id") companyId: Int,
        @Query("keyword") keyword: String,
        @Query("token") token: String
    ): ArticlesResponse

    // ==================== Stock ====================

    @GET("stock.php")
    suspend fun getStock(
        @Query("company_id") companyId: Int,
        @Query("token") token: String
    ): StockResponse

    /**
     * The stock filters are cumulative: this adds location_id to the company filter.
     */
    @GET("stock.php")
    suspend fun getStockByLocation(
        @Query("company_id") companyId: Int,
        @Query("location_id") locationId: Int,
        @Query("token") token: String
    ): StockResponse

    /**
     * Filters company stock by article_id.
     */
    @GET("stock.php")
    suspend fun getStockByArticle(
        @Query("company_id") companyId: Int,
        @Query("article_id") articleId: Int,
        @Query("token") token: String
    ): StockResponse

    /**
     * Sends both article_id and location_id for a single article at a single location.
     */
    @GET("stock.php")
    suspend fun getStockByArticleAndLocation(
        @Query("company_id") companyId: Int,
        @Query("article_id") articleId: Int,
        @Query("location_id") locationId: Int,
        @Query("token") token: String
    ): StockResponse

    /**
     * low_stock defaults to 1 and sits before token, so token must be named. A null locationId is
     * left out, covering the whole company.
     */
    @GET("stock.php")
    suspend fun getLowStock(
        @Query("company_id") companyId: Int,
        @Query("low_stock") lowStock: Int = 1,
        @Query("token") token: String,
        @Query("location_id") locationId: Int? = null
    ): StockResponse

    // ==================== Movements ====================

    @GET("movements.php")
    suspend fun getMovements(
        @Query("company_id") companyId: Int,
        @Query("token") token: String,
        @Query("limit") limit: Int? = null,
        @Query("type") type: String? = null,
        @Query("article_id") articleId: Int? = null,
        @Query("location_id") locationId: Int? = null,
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null,
        @Query("include_stats") includeStats: Int? = null
    ): MovementsResponse

    /**
     * Single movement by id, parsed into an ApiResponse wrapper.
     */
    @GET("movements.php")
    suspend fun getMovementById(
        @Query("id") id: Int,
        @Query("company_id") companyId: Int,
        @Query("token") token: String
    ): ApiResponse<Movement>

    /**
     * Same script as getMovements, narrowed by article_id.
     */
    @GET("movements.php")
    suspend fun getMovementsByArticle(
        @Query("company_id") companyId: Int,
        @Query("article_id") articleId: Int,
        @Query("token") token: String
    ): MovementsResponse

    /**
     * A null limit is left out of the query.
     */
    @GET("movements.php")
    suspend fun getMovementsByLocation(
        @Query("company_id") companyId: Int,
        @Query("location_id") locationId: Int,
        @Query("token") token: String,
        @Query("limit") limit: Int? = null
    ): MovementsResponse

    /**
     * POSTs a MovementRequest body, and the token travels in the query rather than the body.
     */
    @POST("movements.php")
    suspend fun createMovement(
        @Query("token") token: String,
        @Body request: MovementRequest
    ): MovementCreateResponse

    /**
     * Transfers use their own script but are parsed into the same MovementCreateResponse as
     * createMovement.
     */
    @POST("transfers.php")
    suspend fun createTransfer(
        @Query("token") token: String,
        @Body request: TransferRequest
    ): MovementCreateResponse
}
