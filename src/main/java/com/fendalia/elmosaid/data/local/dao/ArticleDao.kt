/*
 * Room data access for article rows. It offers single and bulk upserts, reads scoped to one
 * company as plain lists or as Flows that emit again when the articles table changes, lookup by
 * id, deletes, and a keyword search over three text columns.
 */
package com.fendalia.elmosaid.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendalia.elmosaid.data.models.Article
import kotlinx.coroutines.flow.Flow

@Dao
interface ArticleDao {
    
    /**
     * REPLACE deletes any row whose primary key or unique column clashes and inserts the new one,
     * so inserting a fetched list again overwrites the local copies instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArticles(articles: List<Article>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArticle(article: Article)
    
    @Query("SELECT * FROM articles WHERE company_id = :companyId ORDER BY name ASC")
    fun getArticlesByCompanyFlow(companyId: Int): Flow<List<Article>>
    
    @Query("SELECT * FROM articles WHERE company_id = :companyId ORDER BY name ASC")
    suspend fun getArticlesByCompany(companyId: Int): List<Article>
    
    @Query("SELECT * FROM articles WHERE id = :id")
    suspend fun getArticleById(id: Int): Article?
    
    @Query("DELETE FROM articles WHERE company_id = :companyId")
    suspend fun deleteArticlesByCompany(companyId: Int)
    
    @Delete
    suspend fun deleteArticle(article: Article)
    
    @Query("DELETE FROM articles")
    suspend fun deleteAllArticles()

    /**
     * The keyword is wrapped in % on both sides, so it matches anywhere in the name, barcode or
     * reference code. An empty keyword matches every row with a non-null name, and any % or _
     * inside the keyword acts as a wildcard.
     */
    @Query("SELECT * FROM articles WHERE company_id = :companyId AND (name LIKE '%' || :keyword || '%' OR barcode LIKE '%' || :keyword || '%' OR reference_code LIKE '%' || :keyword || '%') ORDER BY name ASC")
    suspend fun searchArticles(companyId: Int, keyword: String): List<Article>
}
