package app.model;

/**
 * One exercise of the catalogue: the video id, the name and muscle-group string ids, the GIF, the
 * description string id and the four preference keys under which the user's notes, reps, series
 * and weight for it are kept. Every field is set once in the constructor.
 */
public class Exercise {
    private String video, gif, notas, reps, series, peso;
    private int word, pos, texto;

    public Exercise(String video, int word, int pos, String gif, int texto,
                    String notas, String reps, String series, String peso) {
        this.video = video;
        this.word = word;
        this.pos = pos;
        this.gif = gif;
        this.texto = texto;
        this.notas = notas;
        this.reps = reps;
        this.series = series;
        this.peso = peso;
    }

    public String getVideo() {
        return video;
    }

    public int getWord() {
        return word;
    }

    public int getPos() {
        return pos;
    }

    public String getGif() {
        return gif;
    }

    public int getTexto() {
        return texto;
    }

    public String getNotas() {
        return notas;
    }

    public String getReps() {
        return reps;
    }

    public String getSeries() {
        return series;
    }

    public String getPeso() {
        return peso;
    }
}
