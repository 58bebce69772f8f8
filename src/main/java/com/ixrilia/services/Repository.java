/*
 * Observable list of models tagged with an int id: the add methods insert under a lock and mark
 * the object changed, and observers hear of it only when flash runs afterwards.
 */
package com.ixrilia.services;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

public class Repository<T extends Object>  extends Observable {
    private Date lastUpdateDate;
    private List<T> models;
    private int id;
    /**
     * Guards the add methods only; getModels hands out the live list.
     */
    private final Object mLock = new Object();

    public Repository(int id) {
        this.models = new ArrayList();
        this.id = id;
    }

    public int getRepositoryId() {
        return this.id;
    }

    public List<T> getModels() {
        return this.models;
    }

    public boolean isEmpty() {
        return this.models.isEmpty();
    }

    public void addToBegin(T model) {
        synchronized (mLock) {
            models.add(0, model);
            this.setChanged();
        }
    }

    public void addToEnd(T model) {
        synchronized (mLock) {
            models.add(model);
            this.setChanged();
        }
    }

    public void addToBegin(List<T> models) {
        synchronized (mLock) {
            this.models.addAll(0, models);
            this.setChanged();
        }
    }

    public void addToEnd(List<T> models) {
        synchronized (mLock) {
            this.models.addAll(models);
            this.setChanged();
        }
    }

    /**
     * Observable notifies only while a change is pending, so this does nothing unless an add or
     * strictFlash ran since the last notification; it then clears the flag.
     */
    public void flash() {
        this.notifyObservers(this.models);
    }

    /**
     * Marks changed without notifying; follow with flash.
     */
    public void strictFlash() {
        this.setChanged();
    }
}
