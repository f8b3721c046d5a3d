#!/usr/bin/env python3
"""Writes <out>/values/public.xml for aapt: every R.id name of the committed R.java declared as an id,
and every R entry that src/main/res defines pinned to its R.java value, so ids keep their values."""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]
r_entries = {}  # (type, name) -> value
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m and kind != 'styleable':
        r_entries[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'integer': 'integer',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'attr': 'attr'}
defined = set()
for sub in os.listdir(res_dir):
    path = os.path.join(res_dir, sub)
    kind = sub.split('-')[0]
    for f in os.listdir(path):
        if kind == 'values':
            for el in ET.parse(os.path.join(path, f)).getroot():
                t = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag)
                if t and el.get('name'):
                    defined.add((t, el.get('name').replace('.', '_')))
        else:
            defined.add((kind, f.split('.')[0]))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
lines += ['  <item type="id" name="%s"/>' % n for (t, n) in sorted(r_entries) if t == 'id']
for (t, n), v in sorted(r_entries.items()):
    if t == 'id' or (t, n) in defined:
        xml_name = n.replace('_', '.') if t == 'style' and n.startswith('Theme_') else n
        lines.append('  <public type="%s" name="%s" id="%s"/>' % (t, xml_name, v))
lines.append('</resources>')
os.makedirs(os.path.join(out_dir, 'values'), exist_ok=True)
with open(os.path.join(out_dir, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('\n'.join(lines) + '\n')
