#!/usr/bin/env python3
"""Build step (run by pom.xml in generate-sources): gathers the unpacked AARs' classes onto
target/aar-classes, and runs Debian's aapt over src/main/res and the androidx AARs' res/ to make
R.java for the app's package, for every package whose R the code names and for each AAR's package,
plus target/resources.ap_ and the test_config.properties that Robolectric reads."""
import glob, os, re, shutil, subprocess, sys, zipfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(top, 'target')
aar_dir = os.path.join(target, 'aar')
framework = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(top, 'src/main/AndroidManifest.xml')
APP = 'cn.garmevio.interphoto2'

def aar_package(d):
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
    return m.group(1) if m else None

def code_packages():
    """Packages whose R the sources import or name, and packages that use their own R unimported."""
    found = set()
    for root in ('src/main/java', 'stubs/java'):
        for dp, _, fn in os.walk(os.path.join(top, root)):
            for f in fn:
                if not f.endswith(('.java', '.kt')):
                    continue
                s = open(os.path.join(dp, f), encoding='utf-8', errors='replace').read()
                found.update(re.findall(r'^import\s+([\w.]+)\.R\b', s, re.M))
                found.update(re.findall(r'\b([a-z]\w*(?:\.\w+)+)\.R\.[a-z]+\.', s))
                if re.search(r'(?<![\w.])R\.[a-z]+\.\w', s) and not re.search(r'^import\s+[\w.]+\.R\s*;', s, re.M):
                    m = re.search(r'^package\s+([\w.]+)', s, re.M)
                    if m:
                        found.add(m.group(1))
    return found

def main():
    for a in glob.glob(os.path.join(aar_dir, '*.aar')):
        d = a[:-4]
        if not os.path.isdir(d):
            with zipfile.ZipFile(a) as z:
                z.extractall(d)
    aars = sorted(d for d in glob.glob(os.path.join(aar_dir, '*')) if os.path.isdir(d))
    classes = os.path.join(target, 'aar-classes')
    stamp = os.path.join(classes, '.done')
    names = '\n'.join(os.path.basename(d) for d in aars)
    if not os.path.exists(stamp) or open(stamp).read() != names:
        shutil.rmtree(classes, ignore_errors=True)
        os.makedirs(classes)
        for d in aars:
            for jar in [os.path.join(d, 'classes.jar')] + sorted(glob.glob(os.path.join(d, 'libs', '*.jar'))):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if n.endswith('.class') and not os.path.exists(os.path.join(classes, n)):
                                z.extract(n, classes)
        open(stamp, 'w').write(names)
    res = [os.path.join(top, 'src/main/res')]
    packages = set()
    for d in aars:
        p = aar_package(d)
        if p:
            packages.add(p)
        # the support-28 set's names are a subset of the androidx set's: only the latter feeds aapt
        if os.path.isdir(os.path.join(d, 'res')) and not os.path.basename(d).startswith('com.android.support'):
            res.append(os.path.join(d, 'res'))
    packages |= code_packages()
    packages.discard(APP)
    rdir = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', rdir, '-F', os.path.join(target, 'resources.ap_'),
           '--extra-packages', ':'.join(sorted(packages))]
    for r in res:
        cmd += ['-S', r]
    assets = os.path.join(top, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    conf = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP)

if __name__ == '__main__':
    main()
