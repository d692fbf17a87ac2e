package galrivio.com.gameppapplication.event;

import galrivio.com.gameppapplication.bean.NewsEntity;

/**
 * The result of a news request. cancelled is true for load-more results and false for refreshes.
 */
public class NewsEvent {
    public boolean success;
    public boolean cancelled;
    public NewsEntity news;
    public String message;
}
