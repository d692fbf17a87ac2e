/*
 * Wraps one page of news items under the data key; getData returns null if the response had no
 * data.
 */
package galrivio.com.gameppapplication.bean;

import galrivio.com.gameppapplication.greendao.model.NewsData;

import java.util.List;

/**
 * One page of the news feed: {"data": [NewsData...]}.
 */
public class NewsEntity {
    private List<NewsData> data;

    public List<NewsData> getData() {
        return data;
    }
}
