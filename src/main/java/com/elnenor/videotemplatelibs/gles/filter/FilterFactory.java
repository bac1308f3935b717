/*
 * Maps enum constants to newly built OpenGL ES filter objects in three families: blend filters
 * keyed by GPUBlendFilterType, transition filters keyed by GPUTransitionFilterType, and effect
 * filters keyed by GPUEffectFilterType. All three factory methods are static and read or write no
 * fields, and every branch builds a new instance with new, so each call hands the caller its own
 * filter and no two calls share one. Variants such as direction, zoom sense, intensity or mirror
 * axis are made by picking one class and passing it different constructor arguments or calling a
 * setter before returning it. A constant with no case gets a minimal filter of the family's base
 * type instead of null. A null type throws NullPointerException, because Java's switch on an enum
 * reference dereferences it.
 */
package com.elnenor.videotemplatelibs.gles.filter;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.blend.BlendAlphaFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendBaseReferenceFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendBlueFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendColorBurnFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendColorDodgeFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendColourFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendDarkenFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendDifferenceFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendGreenFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendLinearDodgeFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendMaskRFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendMultiplyFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendNormalFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendOverlayFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendRgbaFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendRedFilter;
import com.elnenor.videotemplatelibs.gles.filter.blend.BlendScreenFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.GaussianBlurEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.MosaicEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.ObliquePlusEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.SplitScreenEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.VignetteEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.multi.BrightnessEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.multi.ContrastEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.multi.EffectGroup;
import com.elnenor.videotemplatelibs.gles.filter.multi.ExposureEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.multi.HueEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.multi.InkwellEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.multi.SaturationEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.multi.SharpenEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.h.e.beauty.BeautyFilter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.DouYinShakeV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.DouYinXSignalFilter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.Douyin70sFilter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.Douyin70sV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.Douyin70sV3Filter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.DouyinBlurredFilter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.DouyinBurrFilter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.DouyinFlashWhiteFilter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.DouyinIllusionFilter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.DouyinZoomFilter;
import com.elnenor.videotemplatelibs.gles.filter.douyin.ShakeFilter;
import com.elnenor.videotemplatelibs.gles.filter.lut.FoodieFr4Filter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.BlushingFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.DistortedTvFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.DistortedTvV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.GlitchBurrFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.GlitchBurrV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.GlitchEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.LinearGlitchFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.LinearGlitchV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.NoiseLineFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.PixelShiftEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.ScanVibrate2Filter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.ScanVibrateFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.TvGlitchFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.VhsFilter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.VhsV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.VhsV3Filter;
import com.elnenor.videotemplatelibs.gles.filter.glitch.WavyTwistFilter;
import com.elnenor.videotemplatelibs.gles.filter.micro.Micro49GridFilter;
import com.elnenor.videotemplatelibs.gles.filter.micro.MicroHahaJingFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.micro.MicroRippleFilter;
import com.elnenor.videotemplatelibs.gles.filter.micro.NoiseCompositeFilter;
import com.elnenor.videotemplatelibs.gles.filter.micro.SpreadFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects2.DrosteFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects2.FlashFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects2.MirrorDoubleFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects2.MirrorFourFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects2.MirrorNineFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects2.MirrorTiltFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.mirror.TBBlurFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects2.TripleFlashFilter;
import com.elnenor.videotemplatelibs.gles.filter.pip.PipErrorFilter;
import com.elnenor.videotemplatelibs.gles.filter.pip.PipExpansionFilter;
import com.elnenor.videotemplatelibs.gles.filter.pip.PipMultipleFilter;
import com.elnenor.videotemplatelibs.gles.filter.pip.PipStaticFilter;
import com.elnenor.videotemplatelibs.gles.filter.pip.PipZoomFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.ColorRBeatFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.ColorRRgbBeatFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.ColorRgbBeatFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.DazzlingFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.DizzyFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.DizzyV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.effects.HeartbeatEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.HeartbeatV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.effects.LightingFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.NoteColorFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.ShadowingFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.ShadowingV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.effects.SoulstuffFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.SpookyFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.WeirdEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effects.XrayFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.rhythm.ZoomEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.DislocationFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.FilmFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.GaussianBlurFilter2;
import com.elnenor.videotemplatelibs.gles.filter.effect2.MultipleDirectionFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.MultipleScreenFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.OpenSceneFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.PipV2Filter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.SmoothScaleEnlargeFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.SmoothScaleEnlargeNarrowFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.SmoothScaleNarrowFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect2.SmoothTranslationFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.DoubleWhFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.GameEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.LineFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.MoneyFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.MonitorFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.NostalgiaFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.PixelGameFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.filters.weishi.RippleFilter;
import com.elnenor.videotemplatelibs.gles.filter.effect.particle.LightSnowEffectFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.AlphaTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.BlurTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.BottomToTopBlurTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.BottomToTopTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.CircleCropTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ClearTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ColorDistanceTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ColorMaskTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.DouYinBurrTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.LeftToRightBlurTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.LeftToRightTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.LinearGlitchTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.MaskSrcTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.MaskTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.MoveBlurTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RotateZoomBlurV2TransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RotateBlurCenterTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RotateRadialBlurGroupFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RotateWhiteTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RotateZoomTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.SectorTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.DouYinShakeTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.SquareAnimTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.SrcBlendTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.TopToBottomBlurTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.TopToBottomTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.VhsShakeTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.PerlinTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ZoomAnyTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ZoomInClockwiseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RadialBlurTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ZoomInTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RadialBlurZoomTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ZoomOutClockwiseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RightToLeftBlurTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ZoomOutTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RightToLeftTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.ZoomTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RipplesTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.transition.RotateZoomBlurTransitionFilter;

/**
 * Factory that creates blend, transition and effect filters by type.
 */
public class FilterFactory {
    /**
     * Delegates to the three-argument overload with a mask opacity of 1.0f, so it returns the same
     * kind of filter as createBlendFilter(context, type, 1.0f).
     */
    public static MaskBlendFilter createBlendFilter(Context context, GPUBlendFilterType type) {
        return createBlendFilter(context, type, 1.0f);
    }

    /**
     * Works in two phases. The switch chooses and constructs the concrete blend class, then
     * setMaskOpacity is applied once to whatever was built, including the fallback. Each of the 17
     * listed constants maps to its own class, and any other constant reaches the default branch.
     * The opacity value is passed through as given, with no clamping or range check in this
     * method.
     */
    public static MaskBlendFilter createBlendFilter(Context context, GPUBlendFilterType type, float opacity) {
        MaskBlendFilter filter;
        // Switching on a null enum reference throws NullPointerException here, before any filter
        // is built or any opacity is applied.
        switch (type) {
            case BLEND_SCREEN: filter = new BlendScreenFilter(context); break;
            case BLEND_OVERLAY: filter = new BlendOverlayFilter(context); break;
            case BLEND_LINEAR_DODGE: filter = new BlendLinearDodgeFilter(context); break;
            case BLEND_MULTIPLY: filter = new BlendMultiplyFilter(context); break;
            case BLEND_RGBA: filter = new BlendRgbaFilter(context); break;
            case BLEND_ALPHA: filter = new BlendAlphaFilter(context); break;
            case BLEND_NORMAL: filter = new BlendNormalFilter(context); break;
            case BLEND_DARKEN: filter = new BlendDarkenFilter(context); break;
            case BLEND_DIFFERENCE: filter = new BlendDifferenceFilter(context); break;
            case BLEND_RED: filter = new BlendRedFilter(context); break;
            case BLEND_GREEN: filter = new BlendGreenFilter(context); break;
            case BLEND_BLUE: filter = new BlendBlueFilter(context); break;
            case BLEND_COLOR_BURN: filter = new BlendColorBurnFilter(context); break;
            case BLEND_COLOR_DODGE: filter = new BlendColorDodgeFilter(context); break;
            case BLEND_BASE_REFERENCE: filter = new BlendBaseReferenceFilter(context); break;
            case BLEND_COLOUR: filter = new BlendColourFilter(context); break;
            case BLEND_MASK_R: filter = new BlendMaskRFilter(context); break;

            default: filter = new MaskBlendFilter(context) {}; break;
        }
        // Kept after the switch so the setting reaches all 18 paths with one call. Moving it into
        // individual cases would require repeating it in each one, and any case that missed it
        // would keep whatever opacity MaskBlendFilter starts with.
        filter.setMaskOpacity(opacity);

        return filter;
    }

    /**
     * Unlike the blend factory, each case returns straight from the switch, with no shared step
     * afterwards. Several constants reuse one class and differ only in the extra constructor
     * arguments shown below.
     */
    public static BaseTransitionFilter createTransitionFilter(Context context, GPUTransitionFilterType type) {
        switch (type) {

            case CIRCLE_CROP: return new CircleCropTransitionFilter(context);
            case SQUARE_ANIM: return new SquareAnimTransitionFilter(context);
            // BLACK falls through to WHITE, so both build ColorMaskTransitionFilter. The type
            // itself is passed to the constructor, and that is the only thing in this method that
            // tells the two apart.
            case BLACK:
            case WHITE: return new ColorMaskTransitionFilter(context, type);

            case ALPHA: return new AlphaTransitionFilter(context);
            case BLUR: return new BlurTransitionFilter(context);
            case ZOOM: return new ZoomTransitionFilter(context);
            case ZOOM_IN: return new ZoomInTransitionFilter(context);
            case ZOOM_OUT: return new ZoomOutTransitionFilter(context);
            case ZOOM_OUT_CW: return new ZoomOutClockwiseTransitionFilter(context);
            case ZOOM_IN_CW: return new ZoomInClockwiseTransitionFilter(context);
            case ZOOM_ANY:  return new ZoomAnyTransitionFilter(context);
            case RADIAL_BLUR: return new RadialBlurTransitionFilter(context);
            // The two radial-blur-zoom constants share one class and differ only in the integer
            // argument: ZOOM_OUT passes 1 and ZOOM_IN passes -1.
            case RADIAL_BLUR_ZOOM_OUT: return new RadialBlurZoomTransitionFilter(context, 1);
            case RADIAL_BLUR_ZOOM_IN: return new RadialBlurZoomTransitionFilter(context, -1);
            case ROTATE_RADIAL_BLUR: return new RotateRadialBlurGroupFilter(context);
            case ROTATE_ZOOM_IN_BLUR: return new RotateZoomBlurTransitionFilter(context, true);
            case ROTATE_ZOOM_OUT_BLUR: return new RotateZoomBlurTransitionFilter(context, false);
            case ROTATE_ZOOM_IN_BLUR_v2: return new RotateZoomBlurV2TransitionFilter(context, true);
            case ROTATE_ZOOM_OUT_BLUR_v2: return new RotateZoomBlurV2TransitionFilter(context, false);
            // Both rotate-blur-center constants build the same class with the first float at 0.5f.
            // They differ only in the second float: 0.5f for ROTATE_BLUR_CENTER and 0.f for
            // ROTATE_BLUR_CENTER_v1.
            case ROTATE_BLUR_CENTER: return new RotateBlurCenterTransitionFilter(context, 0.5f, 0.5f);
            case ROTATE_BLUR_CENTER_v1: return new RotateBlurCenterTransitionFilter(context, 0.5f, 0.f);
            case TOP_TO_BOTTOM: return new TopToBottomTransitionFilter(context);
            case BOTTOM_TO_TOP: return new BottomToTopTransitionFilter(context);
            case RIGHT_TO_LEFT: return new RightToLeftTransitionFilter(context);
            case LEFT_TO_RIGHT: return new LeftToRightTransitionFilter(context);

            case TOP_TO_BOTTOM_BLUR: return new TopToBottomBlurTransitionFilter(context);
            case BOTTOM_TO_TOP_BLUR: return new BottomToTopBlurTransitionFilter(context);
            case RIGHT_TO_LEFT_BLUR: return new RightToLeftBlurTransitionFilter(context);
            case LEFT_TO_RIGHT_BLUR: return new LeftToRightBlurTransitionFilter(context);

            case SECTOR_BLUR: return new SectorTransitionFilter(context);
            case RIPPLES: return new RipplesTransitionFilter(context);
            case LINEARGLITCH: return new LinearGlitchTransitionFilter(context);
            case PERLIN: return new PerlinTransitionFilter(context);
            case DOU_YIN_SHAKE: return new DouYinShakeTransitionFilter(context);
            case DOU_YIN_BURR: return new DouYinBurrTransitionFilter(context);
            case VHS_SHAKE: return new VhsShakeTransitionFilter(context);
            case ROTATE_WHITE: return new RotateWhiteTransitionFilter(context);
            case ROTATE_ZOOM: return new RotateZoomTransitionFilter(context);
            // The four move constants share MoveBlurTransitionFilter and set exactly one nonzero
            // component in the two int arguments. MOVE_X_LEFT passes (-1, 0), MOVE_X_RIGHT (1, 0),
            // MOVE_Y_UP (0, 1) and MOVE_Y_DOWN (0, -1). The sign convention is this constructor's
            // own, so check it before adding another pair.
            case MOVE_X_LEFT: return new MoveBlurTransitionFilter(context, -1, 0);
            case MOVE_X_RIGHT: return new MoveBlurTransitionFilter(context, 1, 0);
            case MOVE_Y_UP: return new MoveBlurTransitionFilter(context, 0, 1);
            case MOVE_Y_DOWN: return new MoveBlurTransitionFilter(context, 0, -1);
            case COLOR_DISTANCE: return new ColorDistanceTransitionFilter(context);
            case CLEAR: return new ClearTransitionFilter(context);
            case MASK_SRC: return new MaskSrcTransitionFilter(context);
            case MASK: return new MaskTransitionFilter(context);
            case SRC_BLEND: return new SrcBlendTransitionFilter(context);
            // Any transition constant without a case, including one newly added to the enum,
            // silently gets a plain BaseTransitionFilter here instead of an error. A new
            // transition type therefore needs its own case, or it renders with the base class's
            // behaviour only.
            default: return new BaseTransitionFilter(context);
        }
    }

    /**
     * Most cases construct a filter from the context alone. A few configure it first, through
     * setIntensity2, setEffectType or setMirrorX, or pass constructor arguments, and the braces
     * around those cases keep each local variable scoped to its own case. Constants without a case
     * fall to an anonymous BaseGlFilter whose getFilterType reports NONE. That gives callers a
     * non-null object and a way to detect that the fallback was used.
     */
    public static BaseGlFilter createEffectFilter(Context context, GPUEffectFilterType type) {
        switch (type) {
        // The braces give this case its own scope, so the same local name foodieFr4Filter can be
        // declared again in the FOODIE_FR4_40 case below.
        case FOODIE_FR4_70: {
            FoodieFr4Filter foodieFr4Filter = new FoodieFr4Filter(context);
            foodieFr4Filter.setIntensity2(0.7f);
            return foodieFr4Filter;
        }
        case FOODIE_FR4_40: {
            FoodieFr4Filter foodieFr4Filter = new FoodieFr4Filter(context);
            foodieFr4Filter.setIntensity2(0.4f);
            return foodieFr4Filter;
        }
        case SMOOTH_SCALE_ENLARGE: return new SmoothScaleEnlargeFilter(context);
        case SMOOTH_SCALE_NARROW: return new SmoothScaleNarrowFilter(context);
        case SMOOTH_SCALE_ENLARGE_NARROW: return new SmoothScaleEnlargeNarrowFilter(context);
        // The four translation constants fall through to one shared block. The constructor is
        // identical for all of them, so the constant handed to setEffectType is the only thing
        // that tells left, bottom, right and top apart. It must be set before the filter is
        // returned.
        case SMOOTH_TRANSLATION_LEFT:
        case SMOOTH_TRANSLATION_BTM:
        case SMOOTH_TRANSLATION_RIGHT:
        case SMOOTH_TRANSLATION_TOP: {
            SmoothTranslationFilter smoothTranslationFilter = new SmoothTranslationFilter(context);
            smoothTranslationFilter.setEffectType(type);
            return smoothTranslationFilter;
        }
        case OPEN_SCENE: return new OpenSceneFilter(context);
        // Same pattern as the translation block: MULTIPLE_SCREEN, MULTIPLE_SCREEN_3 and
        // MULTIPLE_SCREEN_4 share one class and are told apart solely through setEffectType(type).
        case MULTIPLE_SCREEN:
        case MULTIPLE_SCREEN_3:
        case MULTIPLE_SCREEN_4: {
            MultipleScreenFilter multipleScreenFilter = new MultipleScreenFilter(context);
            multipleScreenFilter.setEffectType(type);
            return multipleScreenFilter;
        }
        case SCALE_BG_BLUR: return new GaussianBlurFilter2(context);
        case BEAUTY: return new BeautyFilter(context);
        case VIGNETTE: return new VignetteEffectFilter(context);
        case MOSAIC: return new MosaicEffectFilter(context);
        case GAUSSIAN_BLUR: return new GaussianBlurEffectFilter(context);
        // ADJUST returns an EffectGroup. The brightness, contrast, exposure, hue, saturation and
        // sharpen constants below each return a single filter from the same multi package.
        case ADJUST: return new EffectGroup(context);
        case BRIGHTNESS: return new BrightnessEffectFilter(context);
        case CONTRAST: return new ContrastEffectFilter(context);
        case EXPOSURE: return new ExposureEffectFilter(context);
        case HUE: return new HueEffectFilter(context);
        case SATURATION: return new SaturationEffectFilter(context);
        case SHARPEN: return new SharpenEffectFilter(context);
        case DOUBLEWH: return new DoubleWhFilter(context);
        case GAME: return new GameEffectFilter(context);
        case MONEY: return new MoneyFilter(context);
        case MONITOR: return new MonitorFilter(context);
        case NOSTALGIA: return new NostalgiaFilter(context);
        case PIXELGAME: return new PixelGameFilter(context);
        case RIPPLE: return new RippleFilter(context);
        case DAZZLING: return new DazzlingFilter(context);
        case DIZZY: return new DizzyFilter(context);
        case DIZZY_V2: return new DizzyV2Filter(context);
        case HEARTBEAT: return new HeartbeatEffectFilter(context);
        case HEARTBEAT_V2: return new HeartbeatV2Filter(context);
        case LIGHTING: return new LightingFilter(context);
        case NOTECOLOR: return new NoteColorFilter(context);
        case SHADOWING: return new ShadowingFilter(context);
        case SHADOWING_V2: return new ShadowingV2Filter(context);
        case SOULSTUFF: return new SoulstuffFilter(context);
        case SPOOKY: return new SpookyFilter(context);
        case WEIRD: return new WeirdEffectFilter(context);
        case XRAY: return new XrayFilter(context);
        case ZOOM: return new ZoomEffectFilter(context);
        case DROSTE: return new DrosteFilter(context);
        case FLASH: return new FlashFilter(context);
        // Inside this case type is MIRROR2, so the comparison evaluates to true and the filter is
        // set to mirror along X.
        case MIRROR2: {
            MirrorDoubleFilter mirrorDoubleFilter = new MirrorDoubleFilter(context);
            mirrorDoubleFilter.setMirrorX(type == GPUEffectFilterType.MIRROR2);
            return mirrorDoubleFilter;
        }
        // The same expression as the MIRROR2 case, but here type is MIRROR2_Y, so the comparison
        // evaluates to false and setMirrorX(false) is called. The result of this comparison is the
        // only difference between the two mirror-double cases.
        case MIRROR2_Y:{
            MirrorDoubleFilter mirrorDoubleFilter = new MirrorDoubleFilter(context);
            mirrorDoubleFilter.setMirrorX(type == GPUEffectFilterType.MIRROR2);
            return mirrorDoubleFilter;
        }
        case MIRROR4: return new MirrorFourFilter(context);
        case MIRROR9: return new MirrorNineFilter(context);
        case MIRROR_TILT: return new MirrorTiltFilter(context);
        case TBBLUR: return new TBBlurFilter(context);
        case TRIPLEFLASH: return new TripleFlashFilter(context);
        //小视频故障
        case BLUSHING: return new BlushingFilter(context);
        // The glitch constants from here to WAVYTWIST each map one-to-one to a class in the glitch
        // package with no extra configuration. V2 and V3 constants get separate classes rather
        // than a flag on the base one.
        case DISTORTEDTV: return new DistortedTvFilter(context);
        case DISTORTEDTV_V2: return new DistortedTvV2Filter(context);
        case GLITCHBURR_V2: return new GlitchBurrV2Filter(context);
        case GLITCHBURR: return new GlitchBurrFilter(context);
        case GLITCH: return new GlitchEffectFilter(context);
        case LINEARGLITCH: return new LinearGlitchFilter(context);
        case LINEARGLITCH_V2: return new LinearGlitchV2Filter(context);
        case NOISELINE: return new NoiseLineFilter(context);
        case PIXELSHIFT: return new PixelShiftEffectFilter(context);
        case SCANVIBRATE2: return new ScanVibrate2Filter(context);
        case SCANVIBRATE: return new ScanVibrateFilter(context);
        case TVGLITCH: return new TvGlitchFilter(context);
        case VHS: return new VhsFilter(context);
        case VHS_V2: return new VhsV2Filter(context);
        case VHS_V3: return new VhsV3Filter(context);
        case WAVYTWIST: return new WavyTwistFilter(context);
        // The DOU_YIN constants take their classes from the douyin package, where class names use
        // both the Douyin and DouYin spellings, so search for both when looking one up.
        case DOU_YIN_ZOOM: return new DouyinZoomFilter(context);
        case DOU_YIN_BURR: return new DouyinBurrFilter(context);
        case DOU_YIN_FLASH_WHITE: return new DouyinFlashWhiteFilter(context);
        case DOU_YIN_70S: return new Douyin70sFilter(context);
        case DOU_YIN_70S_V2: return new Douyin70sV2Filter(context);
        case DOU_YIN_70S_V3: return new Douyin70sV3Filter(context);
        case DOU_YIN_X_SIGNAL: return new DouYinXSignalFilter(context);
        // DOU_YIN_SHAKE builds ShakeFilter, not a DouYin-prefixed class, while DOU_YIN_SHAKE_V2
        // builds DouYinShakeV2Filter. Searching by the constant name alone will not find the first
        // class.
        case DOU_YIN_SHAKE: return new ShakeFilter(context);
        case DOU_YIN_SHAKE_V2: return new DouYinShakeV2Filter(context);
        case DOU_YIN_ILLUSION: return new DouyinIllusionFilter(context);
        // MICRO_RIPPLE takes its class from the effect.filters.micro package. The other MICRO_
        // constants use the micro package, and MICRO_NOISE builds NoiseCompositeFilter, whose name
        // does not follow the constant.
        case MICRO_RIPPLE: return new MicroRippleFilter(context);
        case MICRO_4_9_GRID: return new Micro49GridFilter(context);
        case MICRO_NOISE: return new NoiseCompositeFilter(context);
        case MICRO_HAHA_JING: return new MicroHahaJingFilter(context);
        case MICRO_SPREAD:return new SpreadFilter(context);
        // WEI_SHI_LINE builds LineFilter from the effect package, whose name does not carry the
        // constant's prefix.
        case WEI_SHI_LINE: return new LineFilter(context);
        case OBLIQUE_PLUS: return new ObliquePlusEffectFilter(context);
        case INKWELL: return new InkwellEffectFilter(context);
        // DOU_YIN_BLURRED sits apart from the other DOU_YIN cases above, but it still builds a
        // class from the douyin package.
        case DOU_YIN_BLURRED: return new DouyinBlurredFilter(context);
        case LIGHT_SNOW: return new LightSnowEffectFilter(context);
        // The three beat constants map one-to-one: COLOR_R_RGB_BEAT to ColorRRgbBeatFilter,
        // COLOR_R_BEAT to ColorRBeatFilter, and COLOR_RGB_BEAT to ColorRgbBeatFilter.
        case COLOR_R_RGB_BEAT: return new ColorRRgbBeatFilter(context);
        case COLOR_R_BEAT: return new ColorRBeatFilter(context);
        case COLOR_RGB_BEAT: return new ColorRgbBeatFilter(context);
          // PIP builds PipV2Filter from the effect2 package with no configuration. The PIP_
          // constants further down use the separate pip package classes.
          case PIP: {
              PipV2Filter pipV2Filter = new PipV2Filter(context);
              return pipV2Filter;
          }
        // DISLOCATION_X and DISLOCATION_Y share DislocationFilter and differ only through the type
        // passed to setEffectType, following the same pattern as the translation block.
        case DISLOCATION_X:
        case DISLOCATION_Y: {
            DislocationFilter dislocationFilter = new DislocationFilter(context);
            dislocationFilter.setEffectType(type);
            return dislocationFilter;
        }
        // MULTIPLE_TOP and MULTIPLE_RIGHT share MultipleDirectionFilter, and setEffectType(type)
        // is what tells them apart.
        case MULTIPLE_TOP:
        case MULTIPLE_RIGHT: {
            MultipleDirectionFilter multipleDirectionFilter = new MultipleDirectionFilter(context);
            multipleDirectionFilter.setEffectType(type);
            return multipleDirectionFilter;
        }
        // The two float arguments encode the direction, with exactly one of them nonzero. LEFT
        // passes (1, 0), RIGHT (-1, 0), TOP (0, -1) and BOTTOM (0, 1). These signs run opposite to
        // the move-blur transition pairs for matching names; for example, MOVE_X_LEFT uses -1.
        // Each constructor applies its own convention, so confirm it in the target class before
        // copying a pair across.
        case SPLIT_SCREEN_ANIMATION_LEFT: return new SplitScreenEffectFilter(context, 1.0f, 0.0f);
        case SPLIT_SCREEN_ANIMATION_RIGHT: return new SplitScreenEffectFilter(context, -1.0f, 0.0f);
        case SPLIT_SCREEN_ANIMATION_TOP: return new SplitScreenEffectFilter(context, 0.0f, -1.0f);
        case SPLIT_SCREEN_ANIMATION_BOTTOM: return new SplitScreenEffectFilter(context, 0.0f, 1.0f);
        case FILM: return new FilmFilter(context);
        //实景
        case PIP_STATIC: return new PipStaticFilter(context);
        // The PIP_ constants map one-to-one to classes in the pip package, none of which needs any
        // setter call after construction.
        case PIP_DYN_EXPANSION: return new PipExpansionFilter(context);
        case PIP_DYN_ZOOM: return new PipZoomFilter(context);
        case PIP_DYN_MULTIPLE: return new PipMultipleFilter(context);
        case PIP_ERROR: return new PipErrorFilter(context);
        // Fallback for any effect constant without a case. The anonymous subclass declares only
        // getFilterType and returns NONE from it, so callers can check getFilterType() against
        // NONE to see that no real effect was built. All other behaviour comes from BaseGlFilter
        // unchanged.
        default: return new BaseGlFilter(context) {
            @Override
            public GPUEffectFilterType getFilterType() {
                return GPUEffectFilterType.NONE;
            }
        };
        }
    }
}
