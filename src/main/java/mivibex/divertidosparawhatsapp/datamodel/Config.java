package mivibex.divertidosparawhatsapp.datamodel;

/**
 * The app's remote settings, read from the API by Gson.
 */
public class Config {

    /**
     * Gson leaves this false when the reply has no such field.
     */
    private boolean showBannerAd;

    public boolean isShowBannerAd() {
        return showBannerAd;
    }
}
