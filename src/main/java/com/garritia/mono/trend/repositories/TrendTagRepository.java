/*
 * Repository for TrendTag entities, in which every query is written by hand and looks tags up
 * through the id of the trend that owns them. Each query fetch-joins the tag's trend and variable,
 * so callers get both with the tag in a single query. The list queries use distinct; the
 * single-result queries return Optional and narrow by name or by tag id within one trend.
 */
package com.garritia.mono.trend.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.trend.model.TrendTag;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface TrendTagRepository extends BaseJpaRepository<TrendTag> {

    /**
     * A left join fetch keeps tags whose variable is null, so they still appear in the result.
     */
    @Query("select distinct t from TrendTag t left join fetch t.trend trend " +
            "left join fetch t.variable variable where trend.id = :trendId")
    List<TrendTag> findByTrendId(@Param("trendId") String trendId);

    @Query("select distinct t from TrendTag t left join fetch t.trend trend " +
            "left join fetch t.variable variable where trend.id in :trendIds")
    List<TrendTag> findByTrendIdIn(@Param("trendIds") Iterable<String> trendIds);

    @Query("select t from TrendTag t left join fetch t.trend trend " +
            "left join fetch t.variable variable " +
            "where trend.id = :trendId and t.name = :name")
    Optional<TrendTag> findOneByTrendIdAndName(@Param("trendId") String trendId, @Param("name") String name);

    /**
     * A tag id that exists under a different trend gives an empty Optional, which ties each tag
     * lookup to the trend named in the URL.
     */
    @Query("select t from TrendTag t left join fetch t.trend trend " +
            "left join fetch t.variable variable " +
            "where trend.id = :trendId and t.id = :tagId")
    Optional<TrendTag> findOneByTrendIdAndId(@Param("trendId") String trendId, @Param("tagId") String tagId);

    @Query("select distinct t from TrendTag t left join fetch t.trend trend " +
            "left join fetch t.variable variable where trend.id = :trendId and t.name in :names")
    List<TrendTag> findByTrendIdAndNameIn(@Param("trendId") String trendId, @Param("names") Set<String> names);
}
