#!/usr/bin/env python3
"""Unpacks the classes.jar of each AAR in <aar dir> into <classes dir> (Maven puts no AAR on a class path)."""
import io, os, sys, zipfile

src, dest = sys.argv[1], sys.argv[2]
for name in sorted(os.listdir(src)):
    if name.endswith('.aar'):
        with zipfile.ZipFile(os.path.join(src, name)) as aar:
            if 'classes.jar' in aar.namelist():
                with zipfile.ZipFile(io.BytesIO(aar.read('classes.jar'))) as jar:
                    jar.extractall(dest, [e for e in jar.namelist() if not e.startswith('META-INF/')])
