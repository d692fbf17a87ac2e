/*
 * Carries a news result: success flag, whether it is a load-more page, the page and a message.
 */
package galrivio.com.gameppapplication.event;

import galrivio.com.gameppapplication.bean.NewsEntity;

/**
 * The result of a news request: a load-more page or a refresh.
 */
public class NewsEvent {
    public boolean success;
    public boolean loadMore;
    public NewsEntity news;
    public String message;
}
