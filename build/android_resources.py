#!/usr/bin/env python3
"""Run by Maven in generate-sources: android_resources.py <target dir> <framework-res.apk>.

Maven puts no AAR on a class path, so each AAR that copy-dependencies left in target/aars/main
(target/aars/test) has its classes.jar and libs/*.jar unpacked into target/classes
(target/test-classes). Debian's aapt then makes R for the app and every library package, and the
resource apk that Robolectric reads through com/android/tools/test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework_res = os.path.abspath(sys.argv[1]), sys.argv[2]
base = os.path.dirname(target)
main = os.path.join(base, 'src', 'main')
res_dirs, packages = [], []

for scope, classes in (('main', 'classes'), ('test', 'test-classes')):
    for aar in sorted(glob.glob(os.path.join(target, 'aars', scope, '*.aar'))):
        out = os.path.join(target, 'aars', 'unpacked', os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in glob.glob(os.path.join(out, 'classes.jar')) + glob.glob(os.path.join(out, 'libs', '*.jar')):
            with zipfile.ZipFile(jar) as z:
                z.extractall(os.path.join(target, classes),
                             [n for n in z.namelist() if not n.startswith('META-INF/')])
        if scope != 'main':
            continue
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            # aapt v1 rejects <id name="x"/>; the same id written as an item is accepted.
            for values in glob.glob(os.path.join(res, 'values*', '*.xml')):
                with open(values, encoding='utf-8') as f:
                    text = f.read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    with open(values, 'w', encoding='utf-8') as f:
                        f.write(fixed)
            res_dirs.append(res)
        r_txt = os.path.join(out, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, 'resources.ap_')
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(main, 'AndroidManifest.xml'), '-S', os.path.join(main, 'res')]
for res in res_dirs:
    command += ['-S', res]
command += ['-A', os.path.join(main, 'assets'), '-I', framework_res, '-J', gen, '-F', apk]
if packages:
    command += ['--extra-packages', ':'.join(sorted(set(packages)))]
subprocess.run(command, check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
    f.write('android_resource_apk=%s\n' % apk)
    f.write('android_merged_manifest=%s\n' % os.path.join(main, 'AndroidManifest.xml'))
    f.write('android_merged_assets=%s\n' % os.path.join(main, 'assets'))
    f.write('android_custom_package=com.zenrilix.wordcation\n')
