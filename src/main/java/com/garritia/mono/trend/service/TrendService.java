/*
 * Manages trends and their tags: lookups, creation, single and bulk upserts, deletion, and a Redis
 * cache of one value per trend. Reads run in the class-wide read-only transaction, while each
 * writing method opens its own read-write transaction and is gated by a CREATE, UPDATE or
 * DELETE_TREND authority. Before saving, the fill helpers resolve references (a trend's project, a
 * tag's trend and variable), and tags are validated so that their variable and trend share a
 * project. Upserts match an incoming object to a stored one by id, or else by project and name for
 * trends and by trend and name for tags. On a match the fields are copied onto the stored entity;
 * otherwise the incoming object is saved as new, and every trend deletion removes the trend's tags
 * first.
 */
package com.garritia.mono.trend.service;

import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.services.DefaultValues;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.trend.model.Trend;
import com.garritia.mono.trend.model.TrendTag;
import com.garritia.mono.trend.repositories.TrendRepository;
import com.garritia.mono.trend.repositories.TrendTagRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import redis.clients.jedis.JedisPooled;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class TrendService implements ProjectChildService {

    /**
     * Field names that modelUpdater.copyForUpdate skips when copying an incoming trend onto a
     * stored one.
     */
    private static final String[] trendIgnoredFields = new String[] { Script.decode(""), DefaultValues.decode("") };
    /**
     * Field names skipped when copying an incoming tag onto a stored tag.
     */
    private static final String[] tagIgnoredFields = new String[] { Script.decode("") };

    private final ProjectService projectService;
    private final VariableService variableService;
    private final TrendRepository trendRepository;
    private final TrendTagRepository trendTagRepository;
    private final ModelUpdater modelUpdater;

    /**
     * Pooled Redis client, used only by getCachedValue and cacheValue, so those reads and writes
     * sit outside the database transaction.
     */
    private final JedisPooled jedisPooled;

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public Trend findTrendById(String id) {
        // Returns null instead of throwing when the id is unknown; the require methods turn that
        // null into a NotFoundException.
        return trendRepository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public Trend findTrendByName(String projectId, String name) {
        return trendRepository.findOneByProjectIdAndName(projectId, name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public TrendTag findTagById(String trendId, String id) {
        return trendTagRepository.findOneByTrendIdAndId(trendId, id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public TrendTag findTagByName(String trendId, String name) {
        return trendTagRepository.findOneByTrendIdAndName(trendId, name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public Trend requireTrend(String id) {
        // This call goes through this rather than the Spring proxy, so the authority is checked
        // once, on requireTrend itself.
        var trend = findTrendById(id);
        if (trend == null)
            throw new NotFoundException("" + id);
        return trend;
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public Trend requireTrendByName(String projectId, String name) {
        var trend = findTrendByName(projectId, name);
        if (trend == null)
            throw new NotFoundException(DefaultValues.decode("").formatted(projectId, name));
        return trend;
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public TrendTag requireTag(String trendId, String id) {
        var tag = findTagById(trendId, id);
        if (tag == null)
            throw new NotFoundException(Script.decode("").formatted(trendId, id));
        return tag;
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public Collection<Trend> getAllTrends() {
        return trendRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public Collection<Trend> getTrendsByProject(String projectId) {
        var trends = trendRepository.findByProjectId(projectId);
        // Callers always get a collection, even if the repository returns null.
        return trends == null ? Collections.emptyList() : trends;
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public Map<String, Trend> getTrendMapByNames(String projectId, Set<String> trendNames) {
        // Keyed by trend name, and requested names with no stored trend are absent;
        // Collectors.toMap throws IllegalStateException if two returned trends share a name.
        return trendRepository.findByProjectIdAndNameIn(projectId, trendNames)
                .stream()
                .collect(
                        Collectors.toMap(
                                Trend::getName,
                                Function.identity()
                        )
                );
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public Collection<TrendTag> getTagsByTrend(String trendId) {
        var tags = trendTagRepository.findByTrendId(trendId);
        return tags == null ? Collections.emptyList() : tags;
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TREND')")
    public Trend createTrend(Trend trend) {
        prepareTrend(trend);
        return trendRepository.save(trend);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TREND') and hasAuthority('UPDATE_TREND')")
    public void saveTrend(Trend trend) {
        // The project is resolved first because the name lookup below reads getProjectId.
        fillTrendProject(trend);

        Trend existing;
        // An id takes precedence over the name. An id that matches nothing falls through to
        // checkTrend and is saved as a new trend carrying that id.
        if (trend.getId() != null)
            existing = findTrendById(trend.getId());
        else
            existing = findTrendByName(trend.getProjectId(), trend.getName());

        if (existing != null) {
            // On a match the changes land on the managed entity and nothing is saved explicitly;
            // the persistence context writes them at commit.
            copyTrendForUpdate(trend, existing);
            return;
        }

        checkTrend(trend);
        trendRepository.save(trend);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TREND')")
    public TrendTag createTag(String trendId, TrendTag tag) {
        // requireTrend throws NotFoundException before anything is prepared or saved if trendId is
        // unknown.
        tag.setTrend(requireTrend(trendId));
        prepareTag(tag);

        return trendTagRepository.save(tag);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TREND') and hasAuthority('UPDATE_TREND')")
    public void saveTag(TrendTag tag) {
        // The trend is resolved from trendId and the variable from variableId when unset, so an
        // unknown trendId fails here with NotFoundException.
        fillTagReferences(tag);

        TrendTag existing;
        if (tag.getId() != null)
            existing = findTagById(tag.getTrendId(), tag.getId());
        else
            existing = findTagByName(tag.getTrendId(), tag.getName());

        if (existing != null) {
            copyTagForUpdate(tag, existing);
            return;
        }

        validateTag(tag);
        trendTagRepository.save(tag);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_TREND')")
    public void updateTrend(String id, Trend trend) {
        copyTrendForUpdate(trend, requireTrend(id));
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_TREND')")
    public void updateTag(String trendId, String id, TrendTag tag) {
        var existing = requireTag(trendId, id);
        // With the trend taken from the stored tag, fillTagReferences keeps it instead of
        // resolving the incoming tag's own trendId, and validation compares against the tag's
        // current trend.
        tag.setTrend(existing.getTrend());

        copyTagForUpdate(tag, existing);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TREND')")
    public void deleteTrend(String trendId) {
        Trend trend = findTrendById(trendId);
        if (trend != null) {
            // Tags are deleted before their trend so that no tag is left referring to a removed
            // trend; an unknown trendId does nothing.
            if (trend.getTrendTags() != null && !trend.getTrendTags().isEmpty())
                trendTagRepository.deleteAll(trend.getTrendTags());
            trendRepository.delete(trend);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TREND')")
    public void deleteTrends(List<String> idList) {
        if (idList == null || idList.isEmpty())
            return;

        var trendList = trendRepository.findAllById(idList);
        if (trendList.isEmpty())
            return;

        // Tags are looked up by the requested ids, not only by the ids of trends that were found.
        var trendTags = trendTagRepository.findByTrendIdIn(idList);
        if (!trendTags.isEmpty())
            trendTagRepository.deleteAll(trendTags);

        trendRepository.deleteAll(trendList);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TREND')")
    public void deleteTag(String trendId, String tagId) {
        TrendTag tag = findTagById(trendId, tagId);
        if (tag != null)
            trendTagRepository.delete(tag);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TREND')")
    public void deleteTagsByIds(List<String> idList) {
        var tags = trendTagRepository.findAllById(idList);
        // deleteAllInBatch removes the tags in one query, without going through each entity as the
        // deleteAll calls elsewhere do.
        trendTagRepository.deleteAllInBatch(tags);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TREND') and hasAuthority('UPDATE_TREND')")
    public void saveTrends(List<Trend> trends) {
        // Projects are resolved first, because grouping below is keyed by getProjectId and
        // groupingBy throws NullPointerException on a null key.
        trends.forEach(this::fillTrendProject);

        Set<String> ids = trends.stream()
                .map(Trend::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // First candidate set: stored trends whose ids were supplied.
        Set<Trend> existing = new HashSet<>(trendRepository.findAllById(ids));

        // Second candidate set: one query per distinct project for the stored trends whose names
        // appear among that project's incoming names. Example: incoming (p1,"a"), (p1,"b"),
        // (p2,"a") run two queries, for p1 with {a,b} and for p2 with {a}.
        trends.stream()
                .collect(
                        Collectors.groupingBy(
                                Trend::getProjectId,
                                Collectors.mapping(
                                        Trend::getName,
                                        Collectors.toSet()
                                )
                        )
                )
                .entrySet()
                .stream()
                .flatMap(this::trendsByProjectAndNames)
                .forEach(existing::add);

        // Both maps are built with Collectors.toMap, which throws IllegalStateException if two
        // candidates share an id, or a project and name.
        Map<String, Trend> idMap = existing.stream()
                .collect(Collectors.toMap(BaseModel::getId, Function.identity()));

        Map<Pair<String, String>, Trend> identifierMap = existing.stream()
                .collect(
                        Collectors.toMap(
                                trend -> ImmutablePair.of(trend.getProjectId(), trend.getName()),
                                Function.identity()
                        )
                );

        List<Trend> validTrends = new ArrayList<>();

        // Example: an incoming trend with id 7 matches only idMap, even if its name matches
        // another stored trend. An incoming trend without an id and with (p1,"a") matches the
        // stored p1 trend named "a" if there is one, and is otherwise added as new.
        for (var trend : trends) {
            Trend matchedTrend;
            if (trend.getId() != null)
                matchedTrend = idMap.get(trend.getId());
            else
                matchedTrend = identifierMap.get(ImmutablePair.of(trend.getProjectId(), trend.getName()));

            if (matchedTrend != null) {
                copyTrendForUpdate(trend, matchedTrend);

                validTrends.add(matchedTrend);
            } else {
                checkTrend(trend);

                validTrends.add(trend);
            }
        }

        // The list mixes updated managed entities with new unsaved trends, in input order.
        trendRepository.bulkSave(validTrends);
    }

    private Stream<Trend> trendsByProjectAndNames(Map.Entry<String, Set<String>> entry) {
        return trendRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue())
                .stream();
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TREND') and hasAuthority('UPDATE_TREND')")
    public void saveTags(List<TrendTag> tags) {
        // Unknown trend ids fail here, before any tag is matched or saved.
        tags.forEach(this::fillTagReferences);

        Set<String> ids = tags.stream()
                .map(TrendTag::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<String> trendIds = tags.stream()
                .map(TrendTag::getTrendId)
                .collect(Collectors.toSet());

        // Candidates are every stored tag by id plus all tags of every trend involved, which is
        // wider than the incoming names but lets identifierMap match any (trendId, name) pair.
        Set<TrendTag> existing = new HashSet<>(trendTagRepository.findAllById(ids));
        existing.addAll(trendTagRepository.findByTrendIdIn(trendIds));

        // As in saveTrends, a duplicate id or (trendId, name) among the candidates makes toMap
        // throw IllegalStateException.
        Map<String, TrendTag> idMap = existing.stream()
                .collect(Collectors.toMap(BaseModel::getId, Function.identity()));

        Map<Pair<String, String>, TrendTag> identifierMap = existing.stream()
                .collect(
                        Collectors.toMap(
                                tag -> ImmutablePair.of(tag.getTrendId(), tag.getName()),
                                Function.identity()
                        )
                );

        List<TrendTag> validTags = new ArrayList<>();

        for (var tag : tags) {
            TrendTag matchedTag;
            if (tag.getId() != null)
                matchedTag = idMap.get(tag.getId());
            else
                matchedTag = identifierMap.get(ImmutablePair.of(tag.getTrendId(), tag.getName()));

            // A matched tag is validated after the copy, so the check sees the merged state of the
            // stored tag.
            if (matchedTag != null) {
                copyTagForUpdate(tag, matchedTag);

                validTags.add(matchedTag);
            } else {
                validateTag(tag);

                validTags.add(tag);
            }
        }

        // Updated stored tags and new tags go to bulkSave together.
        trendTagRepository.bulkSave(validTags);
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public String getCachedValue(String trendId) {
        // The Redis key is the formatted pattern with trendId inserted; null comes back when the
        // key has no value.
        return jedisPooled.get(DefaultValues.decode("").formatted(trendId));
    }

    @PreAuthorize("hasAuthority('VIEW_TREND')")
    public void cacheValue(String value, String trendId) {
        // The value is stored under a key built from trendId, with no expiry set.
        jedisPooled.set(Script.decode("").formatted(trendId), value);
    }

    private void checkTrend(Trend trend) {
        // no-op
    }

    private void fillTrendProject(Trend trend) {
        // The project is fetched only when missing; a project already set on the trend is kept as
        // is.
        if (trend.getProject() == null)
            trend.setProject(projectService.getProjectById(trend.getProjectId()));
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TREND')")
    public void deleteByProjectId(String projectId) {
        // A null projectId returns at once, with no repository call.
        if (projectId == null)
            return;

        Collection<Trend> trends = trendRepository.findByProjectId(projectId);
        if (trends.isEmpty())
            return;

        List<String> trendIds = trends.stream()
                .map(Trend::getId)
                .collect(Collectors.toList());

        // All tags of the project's trends are fetched in one query and deleted before the trends.
        List<TrendTag> trendTags = trendTagRepository.findByTrendIdIn(trendIds);

        if (!trendTags.isEmpty())
            trendTagRepository.deleteAll(trendTags);

        trendRepository.deleteAll(trends);
    }

    private void fillTagReferences(TrendTag tag) {
        // Only missing references are resolved; an unknown trend throws NotFoundException via
        // requireTrend.
        if (tag.getTrend() == null)
            tag.setTrend(requireTrend(tag.getTrendId()));
        if (tag.getVariable() == null)
            tag.setVariable(variableService.getVariableById(tag.getVariableId()));
    }

    /**
     * Public helper with no authority annotation; it resolves the project and runs checks without
     * saving, as createTrend does before its save.
     */
    public void prepareTrend(Trend trend) {
        fillTrendProject(trend);
        checkTrend(trend);
    }

    /**
     * Resolves references and then validates, so validateTag always sees a trend and variable that
     * have been filled when they were absent.
     */
    public void prepareTag(TrendTag trendTag) {
        fillTagReferences(trendTag);
        validateTag(trendTag);
    }

    /**
     * The incoming tag's references are resolved before the copy, and the stored tag, which is
     * what gets persisted, is validated afterwards.
     */
    private void copyTagForUpdate(TrendTag tag, TrendTag existing) {
        fillTagReferences(tag);
        modelUpdater.copyForUpdate(tag, existing, tagIgnoredFields);
        validateTag(existing);
    }

    private void copyTrendForUpdate(Trend trend, Trend existing) {
        fillTrendProject(trend);
        // Fields named in trendIgnoredFields keep the stored entity's values.
        modelUpdater.copyForUpdate(trend, existing, trendIgnoredFields);
        checkTrend(trend);

    }

    // The tag's variable must belong to the same project as its trend
    private void validateTag(TrendTag t) {
        // Compares the variable's project id with the id of the trend's project, and throws
        // MismatchException when they differ.
        if (!t.getVariable().getProjectId().equals(t.getTrend().getProject().getId()))
            throw new MismatchException(DefaultValues.decode(""));
    }

    @Override
    public int getOrder() {
        // A fixed order value returned to the ProjectChildService contract.
        return 100;
    }
}
