/*
 * Classifies file extensions for the viewer by lowercasing the argument with Locale.ROOT and
 * looking it up in fixed collections, so ".DWG" matches ".dwg". Callers pass the extension with
 * its leading dot; "dwg" without a dot never matches. Every method dereferences its argument, so a
 * null extension throws NullPointerException. All collections are static and built once when the
 * class loads.
 */
package com.evrinex.forge.viewer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public class CadFileTypes {

    /**
     * Entries must stay lowercase and dot-prefixed, because the lookup lowercases its argument
     * before checking; the HashSet keeps each check constant-time.
     */
    private static HashSet<String> supportedExtensions = new HashSet<String>(Arrays.asList(
            ".3dm", ".3ds", ".a", ".asm", ".axm", ".brd", ".catpart", ".catproduct", ".cgr",
            ".collaboration", ".dae", ".ddx", ".ddz", ".dgk", ".dgn", ".dlv3", ".dmt", ".dwf",
            ".dwfx", ".dwg", ".dwt", ".dxf", ".emodel", ".exp", ".f3d", ".fbrd", ".fbx", ".fsch",
            ".g", ".gbxml", ".glb", ".gltf", ".idw", ".iam", ".ipn", ".ifc", ".ige", ".iges",
            ".igs", ".ipt", ".iwm", ".jt", ".max", ".model", ".mpf", ".msr", ".neu", ".nwc",
            ".nwd", ".obj", ".osb", ".par", ".pmlprj", ".pmlprjz", ".prt", ".psm", ".psmodel",
            ".rcp", ".rvt", ".sab", ".sat", ".sch", ".session", ".skp", ".sldasm", ".sldprt",
            ".smb", ".smt", ".ste", ".step", ".stl", ".stla", ".stlb", ".stp", ".stpz", ".vpb",
            ".vue", ".wire", ".x_b", ".x_t", ".xas", ".xpr"
    ));

    private static List<String> assemblyExtensions = Arrays.asList(".iam", ".ipn", ".rfa");
    /**
     * Native extensions are the four listed plus every assembly extension, so ".iam" is reported
     * as both native and assembly.
     */
    private static List<String> nativeExtensions = CollectionsKt.plus(Arrays.asList(".ipt", ".dwg", ".idw", ".rvt"), assemblyExtensions);

    public static boolean isNativeExtension(String fileExt) {
        final String ext = fileExt.toLowerCase(Locale.ROOT);
        return nativeExtensions.contains(ext);
    }

    /**
     * Returns true only for ".dwg" in any letter case, for example ".Dwg".
     */
    public static boolean isDwgExtension(String fileExt) {
        if (fileExt.toLowerCase(Locale.ROOT).equals(".dwg")) {
            return true;
        }
        return false;
    }

    public static boolean isAssemblyExtension(String fileExt) {
        final String ext = fileExt.toLowerCase(Locale.ROOT);
        return assemblyExtensions.contains(ext);
    }

    public static boolean isSupportedExtension(String fileExt) {
        final String ext = fileExt.toLowerCase(Locale.ROOT);
        return supportedExtensions.contains(ext);
    }
}
