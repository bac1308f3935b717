/*
 * Presents a template as encode parameters. Frame rate, width, height and music file come from the
 * template, with 0 or null when the template is null, and the output path is the id passed in.
 */
package template.player.adapter;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;

import media.encode.task.EncodeParams;

public class TemplateMediaInfo extends EncodeParams {

    private TemplateData templateData;

    private String sourceId;

    public TemplateMediaInfo(TemplateData data, String id) {
        this.templateData = data;
        sourceId = id;
    }

    /**
     * Returns the id given to the constructor, not a path taken from the template.
     */
    @Override
    public String getOutputPath() {
        return sourceId;
    }

    @Override
    public int getFps() {
        if (templateData != null) {
            return templateData.getFrameRate();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if (templateData != null) {
            return templateData.getHeight();
        }
        return 0;
    }

    @Override
    public String getAudioPath() {
        if (templateData != null) {
            return templateData.getMusicFile();
        }
        return null;
    }

    @Override
    public int getWidth() {
        if (templateData != null) {
            return templateData.getWidth();
        }
        return 0;
    }
}
