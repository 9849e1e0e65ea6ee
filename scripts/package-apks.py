#!/usr/bin/env python3
"""Packages the APK files that the stand-in server serves under /apk/: for each app of stubs/data/catalogue.json
(and its recommended third app) <out>/<package_name>.apk, and for its upgrade <out>/app-<version>.apk of the app's
own package, each a minimal AndroidManifest.xml of that package and version packaged by aapt.
Usage: package-apks.py <project root> <framework-res.apk> <out dir>."""
import json, os, re, subprocess, sys, tempfile
from xml.sax.saxutils import quoteattr

root, framework, out = sys.argv[1], sys.argv[2], sys.argv[3]
with open(os.path.join(root, 'stubs/data/catalogue.json'), encoding='utf-8') as f:
    cat = json.load(f)
with open(os.path.join(root, 'AndroidManifest.xml'), encoding='utf-8') as f:
    own = re.search(r'<manifest[^>]*\spackage="([^"]+)"', f.read()).group(1)

apks = {}
for a in cat['apps'] + [cat['third_app']]:
    apks.setdefault(a['package_name'] + '.apk', (a['package_name'], a.get('version_code'), a['version']))
apks['app-%s.apk' % cat['upgrade']['version']] = (own, None, cat['upgrade']['version'])

os.makedirs(out, exist_ok=True)
with tempfile.TemporaryDirectory() as tmp:
    manifest = os.path.join(tmp, 'AndroidManifest.xml')
    for name, (package, code, version) in sorted(apks.items()):
        attrs = ' package=%s' % quoteattr(package)
        if code is not None:
            attrs += ' android:versionCode="%d"' % code
        attrs += ' android:versionName=%s' % quoteattr(version)
        with open(manifest, 'w', encoding='utf-8') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<manifest xmlns:android='
                    '"http://schemas.android.com/apk/res/android"%s/>\n' % attrs)
        subprocess.check_call(['aapt', 'package', '-f', '-M', manifest, '-I', framework,
                               '-F', os.path.join(out, name)])
