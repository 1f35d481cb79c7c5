/*
 * Holds one video's id, link, title and thumbnail address as four strings with plain accessors;
 * GridActivity reads the link to choose where a tap opens, and passes all four to VideoActivity as
 * extras.
 */
package mivibex.divertidosparawhatsapp.datamodel;

/**
 * One video as the API returns it; Gson fills the fields by name.
 */
public class Video {

    private String _id;
    private String url;
    private String title;
    private String thumbnail;

    public String get_Id() {
        return _id;
    }

    public void set_Id(String id) {
        _id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
