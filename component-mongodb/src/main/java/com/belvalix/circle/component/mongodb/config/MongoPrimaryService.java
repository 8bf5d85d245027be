/*
 * Runs raw find commands against a collection with the primary read preference, so these reads are
 * not served by a secondary member. Callers name the collection either directly or by an entity
 * class, which is resolved through the template and cached. The exists methods report whether the
 * first batch of results is non-empty, while the find methods hand that first batch to a
 * caller-supplied function and return what it produces.
 */
package com.belvalix.circle.component.mongodb.config;

import com.mongodb.ReadPreference;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.data.mongodb.core.MongoTemplate;

public class MongoPrimaryService {

    private final MongoTemplate mongoTemplate;

    public boolean exists(Class<?> collection, Bson filterByDocument) {
        return exists(getCollectionName(collection), filterByDocument);
    }

    public boolean exists(String collection, Bson filterByDocument) {
        final Document commandDocument = new Document();
        commandDocument.put("find", collection);
        commandDocument.put("filter", filterByDocument);
        final Document document = mongoTemplate.executeCommand(commandDocument, ReadPreference.primary());
        final Document cursor = document.get("cursor", Document.class);
        // A reply without a cursor sub-document is treated as no match rather than as an error.
        if (Objects.isNull(cursor)) {
            return false;
        }
        final List<Document> list = cursor.getList("firstBatch", Document.class);
        // A missing firstBatch list and an empty one both yield false; one matching document is
        // enough for true.
        return list != null && list.size() > 0;
    }

    public <R> R find(Class<?> collection, Bson filterByDocument, Function<List<Document>, R> resultDocs) {
        return find(getCollectionName(collection), filterByDocument, resultDocs);
    }

    public <R> R find(String collection, Bson filterByDocument, Function<List<Document>, R> resultDocs) {
        final Document commandDocument = new Document();
        commandDocument.put("find", collection);
        commandDocument.put("filter", filterByDocument);
        final Document document = mongoTemplate.executeCommand(commandDocument, ReadPreference.primary());
        final Document cursor = document.get("cursor", Document.class);
        // Only documents in the first batch reach the mapper, and further batches held by the
        // server cursor are not fetched; the list is null if the reply has no firstBatch field.
        List<Document> list = cursor.getList("firstBatch", Document.class);
        return resultDocs.apply(list);
    }

    /**
     * Caches class name to collection name so the annotation is read once per class; safe for
     * concurrent callers.
     */
    private final Map<String, String> collectionNameCache = new ConcurrentHashMap<>();

    private String getCollectionName(Class<?> collectionClass) {
        if (Objects.isNull(collectionClass)) {
            throw new IllegalArgumentException("collectionClass required.");
        }
        String className = collectionClass.getName();
        String collectionName = collectionNameCache.get(className);
        // Blank names are rejected before the put and so are never stored, which means any cached
        // hit is returned directly.
        if (Objects.nonNull(collectionName) && collectionName.trim().length() > 0) {
            return collectionName;
        }
        org.springframework.data.mongodb.core.mapping.Document ann = collectionClass.getAnnotation(
                org.springframework.data.mongodb.core.mapping.Document.class);
        if (Objects.isNull(ann)) {
            throw new IllegalArgumentException("collectionClass not found [@Document].");
        }
        // The template resolves the annotation's value or collection attribute, or the default
        // name derived from the class.
        collectionName = mongoTemplate.getCollectionName(collectionClass);
        if (collectionName.trim().length() <= 0) {
            throw new IllegalArgumentException("@Document collectionName required.");
        }
        collectionNameCache.put(className, collectionName);
        return collectionName;
    }


    public MongoPrimaryService(final MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
    }
}
