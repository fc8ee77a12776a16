package weight.losing.jiit.tamerismailmuzek;

import java.io.Serializable;

/**
 * One song of the catalogue: its number, the URL it is streamed from and its name. Serializable,
 * since the list screen sends the whole list to the player as an extra.
 */
public class Songinfo implements Serializable {
    String number;
    String path;
    String ArtistName;

    public Songinfo(String number, String path, String ArtistName) {
        this.number = number;
        this.path = path;
        this.ArtistName = ArtistName;
    }

    public String getPath() {
        return path;
    }

    public String getArtistName() {
        return ArtistName;
    }
}
