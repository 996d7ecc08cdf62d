/*
 * Holds the data for one exercise entry, set entirely through the constructor. gif, notesKey and
 * the three ints are public fields, while videoId and the reps, series and weight keys are private
 * and are read through getters.
 */
package app.model;

public class WordGym {
    public String gif, notesKey;
    /**
     * texto is held as an int, unlike the string fields beside it.
     */
    public int wordGymId, partOfSpeech, texto;
    /**
     * No setters exist, so these keep the values passed to the constructor.
     */
    private String videoId, repsKey, seriesKey, weightKey;


    /**
     * Argument order differs from the field order: videoId comes first and weightKey last.
     */
    public WordGym(String videoId, int wordGymId, int partOfSpeech, String gif, int texto,
                   String notesKey, String repsKey, String seriesKey, String weightKey) {
        this.wordGymId = wordGymId;
        this.partOfSpeech = partOfSpeech;
        this.gif = gif;
        this.texto = texto;
        this.notesKey = notesKey;
        this.videoId = videoId;
        this.repsKey = repsKey;
        this.seriesKey = seriesKey;
        this.weightKey = weightKey;
    }

    public String getGif() {
        return gif;
    }

    public String getNotesKey() {
        return notesKey;
    }

    public int getPartOfSpeech() {
        return partOfSpeech;
    }

    public String getWeightKey() {
        return weightKey;
    }

    public String getRepsKey() {
        return repsKey;
    }

    public String getSeriesKey() {
        return seriesKey;
    }

    public int getTexto() {
        return texto;
    }


    public String getVideoId() {
        return videoId;
    }

    public int getWordGymId() {
        return wordGymId;
    }



    @Override
    public String toString() {
        // repsKey, seriesKey and weightKey are left out of the text.
        return "WordGym [ WordGym=" + wordGymId + ", part of Speech=" + partOfSpeech + ", gif=" + gif +
                ", texto=" + texto + ", editText=" + notesKey + ", video=" + videoId + " ]";
    }
}
