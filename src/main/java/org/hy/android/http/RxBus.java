/*
 * An event bus that maps each tag to a list of PublishSubjects. register adds a new subject under
 * a tag and returns it as the Observable to subscribe to. post pushes the content into every
 * subject under that tag, and unregister removes one subject and drops the tag once none remain.
 * get lazily creates the single instance with double-checked locking.
 */
package org.hy.android.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * 
 * 功能: RxBus
 * 
 */
public class RxBus
{
    private static final String     TAG = "RxBus";
    
    /**
     * Public switch; when true, register, unregister and post each log the whole map.
     */
    public static boolean           DEBUG;
    
    /**
     * volatile so a thread that reads a non-null value also sees the fully constructed object.
     */
    private static volatile RxBus   instance;
    
    private ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<Object, List<Subject>>();
    
    public static RxBus get()
    {
        if ( instance == null )
        {
            synchronized ( RxBus.class )
            {
                if ( instance == null )
                {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }
    
    private RxBus()
    {
    }
    
    /**
     * Each call makes its own subject, so registering twice under one tag gives two independent
     * streams, each fed by every post. A PublishSubject delivers only items posted after
     * subscription.
     */
    public <T> Observable<T> register(Object tag, Class<T> clazz)
    {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (subjectList == null )
        {
            subjectList = new ArrayList<>();
            subjectMapper.put(tag, subjectList);
        }
        Subject<T, T> subject = PublishSubject.create();
        subjectList.add(subject);
        if ( RxBus.DEBUG )
        {
            Log.d(RxBus.TAG, "[register]subjectMapper: " + subjectMapper);
        }
        return subject;
    }
    
    /**
     * Expects the exact Observable that register returned; an Observable that is not a Subject
     * makes the cast throw ClassCastException.
     */
    public void unregister(Object tag, Observable observable)
    {
        List<Subject> subjects = subjectMapper.get(tag);
        if (subjects != null )
        {
            subjects.remove((Subject) observable);
            if ( subjects.isEmpty() )
            {
                subjectMapper.remove(tag);
            }
        }
        if ( RxBus.DEBUG )
        {
            Log.d(RxBus.TAG, "[unregister]subjectMapper: " + subjectMapper);
        }
    }
    
    public void post(Object content)
    {
        // Uses the content's class name as the tag, so receivers must register with
        // getClass().getName() as a String; content must be non-null.
        post(content.getClass().getName(), content);
    }
    
    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content)
    {
        // Tags are matched with equals, and a null tag makes ConcurrentHashMap throw
        // NullPointerException.
        List<Subject> subjectList = subjectMapper.get(tag);
        if ( subjectList != null && !subjectList.isEmpty())
        {
            for (int i = 0; i < subjectList.size(); i++)
            {
                subjectList.get(i).onNext(content);
            }
        }
        if ( RxBus.DEBUG )
        {
            Log.d(RxBus.TAG, "[send]subjectMapper: " + subjectMapper);
        }
    }
}
