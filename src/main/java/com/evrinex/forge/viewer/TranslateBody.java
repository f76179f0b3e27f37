/*
 * Request body whose defaults ask for one svf output format with both 2d and 3d views; a caller
 * only sets input.urn.
 */
package com.evrinex.forge.viewer;

import androidx.annotation.Keep;

@Keep
public class TranslateBody {
    public Input input = new Input();
    public Output output = new Output();

    @Keep
    public class Output{
        public Format[] formats = new Format[]{new Format()};
    }

    @Keep
    public class Format{
        public String type = "svf";
        public String[] views = {"2d","3d"};
    }

    @Keep
    public class Input{
        public String urn;
    }

}
