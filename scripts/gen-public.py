#!/usr/bin/env python3
"""Writes <out>/values/public.xml so that aapt gives each resource under res/ the id its R class gives.
Usage: gen-public.py <project root> <out dir>. Ids that layouts make with @+id are declared there too."""
import os, re, sys, glob
from xml.etree import ElementTree

root, out = sys.argv[1], sys.argv[2]
ids = {}
for f in glob.glob(os.path.join(root, 'src/main/java/**/R.java'), recursive=True):
    cls = None
    for line in open(f, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cls = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(?:\(int\))?\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and cls != 'styleable':
            ids.setdefault((cls, m.group(1)), int(m.group(2), 0))

defined = {}
made_ids = set()
res = os.path.join(root, 'res')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'integer': 'integer',
              'bool': 'bool', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'attr': 'attr', 'drawable': 'drawable', 'plurals': 'plurals'}
for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
    rtype = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if rtype == 'values':
            for el in ElementTree.parse(path).getroot().iter():
                tag = el.tag if el.tag != 'item' else el.get('type')
                if tag in VALUE_TAGS and el.get('name') and ':' not in el.get('name'):
                    defined[(VALUE_TAGS[tag], el.get('name').replace('.', '_'))] = el.get('name')
                elif tag == 'id' and el.get('name'):
                    defined[('id', el.get('name'))] = el.get('name')
        else:
            defined[(rtype, f.split('.')[0])] = f.split('.')[0]
            if f.endswith('.xml'):
                made_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
for name in made_ids:
    defined[('id', name)] = name

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as w:
    w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (rtype, name), xml_name in sorted(defined.items()):
        if rtype == 'id':
            w.write('  <item type="id" name="%s"/>\n' % name)
        if (rtype, name) in ids:
            w.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, xml_name, ids[(rtype, name)]))
        else:
            print('gen-public: %s/%s has no id in the R classes' % (rtype, name), file=sys.stderr)
    w.write('</resources>\n')
