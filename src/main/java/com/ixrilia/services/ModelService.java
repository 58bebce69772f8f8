/*
 * Keeps one process-wide map from integer ids to Repository instances, creating a repository
 * lazily the first time its id is requested.
 */
package com.ixrilia.services;

import java.util.HashMap;

public class ModelService {
    /**
     * Shared through static methods only; the singleton instance holds no state of its own.
     */
    private static HashMap<Integer, Repository> repositories = new HashMap();
    private static ModelService instance = null;

    public static ModelService getSingleton() {
        if (ModelService.instance == null) {
            ModelService.instance = new ModelService();
        }
        return ModelService.instance;
    }

    public static<T extends Object> Repository<T> findElseCreateRepository(int repositoryId) {
        Repository r = ModelService.getRepository(repositoryId);
        if (r == null) {
            r = new Repository(repositoryId);
            ModelService.repositories.put(repositoryId, r);
        }
        return r;
    }


    public static Repository getRepository(int repositoryId) {
        return ModelService.repositories.get(repositoryId);
    }
}
