#!/usr/bin/env python3
"""Turns the placeholder drawables that the code names into small PNGs.

BitmapFactory decodes no XML shape, so each <shape> in src/main/res/drawable that Java or Kotlin code names
(R.drawable.x, or a drawable id literal of a resource table pinned in public.xml) becomes a PNG of its
solid shape (rectangle, rounded rectangle, oval; stroke drawn; the shape's size in dp, else 48x48) and
its XML is deleted. Selectors, animations and other drawables stay XML, as do shapes that only layouts
or other drawables use and shapes whose inflated GradientDrawable the code casts. Re-runnable and
deterministic: `python3 tools/placeholder-png.py`.
"""
import os
import re
import struct
import sys
import zlib
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
RES = 'src/main/res'
DRAWABLE = RES + '/drawable'
CODE = ['src/main/java', 'src/main/kotlin', 'stubs/java']
DEFAULT = 48


def sources():
    for root in CODE:
        for dp, dn, fn in os.walk(root):
            dn.sort()
            for f in sorted(fn):
                if f.endswith(('.java', '.kt')):
                    with open(os.path.join(dp, f), encoding='utf-8', errors='replace') as h:
                        yield h.read()


def named_and_cast():
    ids = {}
    for e in ET.parse(RES + '/values/public.xml').getroot():
        if e.get('type') == 'drawable':
            ids[int(e.get('id'), 16)] = e.get('name')
    named, cast = set(), set()
    for s in sources():
        named.update(re.findall(r'(?<!android\.)\bR2?\.drawable\.(\w+)', s))
        for lit in re.findall(r'\b(0[xX][0-9a-fA-F]{8}|\d{10})\b', s):
            if int(lit, 0) in ids:
                named.add(ids[int(lit, 0)])
        # a drawable whose inflated GradientDrawable the code casts stays a shape
        cast.update(re.findall(r'\(GradientDrawable\)[^;]*getDrawable\(\s*[\w.]*?\.(\w+)\s*\)', s))
        for view in re.findall(r'\(GradientDrawable\)\s*\(?\s*(\w+)\.getBackground\(\)', s):
            cast.update(re.findall(r'\b' + view + r'\.setBackgroundResource\(\s*[\w.]*?\.(\w+)\s*\)', s))
    return named, cast


def colours():
    table = {}
    for f in sorted(os.listdir(RES + '/values')):
        if f.endswith('.xml'):
            for e in ET.parse(RES + '/values/' + f).getroot():
                if e.tag == 'color' and e.text:
                    table[e.get('name')] = e.text.strip()
    return table


def argb(value, table):
    for _ in range(10):
        if value and value.startswith('@color/'):
            value = table.get(value[7:])
    if not value or not value.startswith('#'):
        return None
    h = value[1:]
    if len(h) in (3, 4):
        h = ''.join(c * 2 for c in h)
    if len(h) == 6:
        h = 'ff' + h
    a, r, g, b = (int(h[i:i + 2], 16) for i in (0, 2, 4, 6))
    return bytes((r, g, b, a))


def dp(value, default):
    m = re.match(r'([0-9.]+)(dp|dip|px)?$', value or '')
    return max(1, int(round(float(m.group(1))))) if m else default


def span(oval, radius, w, h, y, inset):
    """The x range [x0, x1) of row y inside the shape inset by `inset` pixels, or None."""
    w2, h2 = w - 2 * inset, h - 2 * inset
    yy = y + 0.5 - inset
    if w2 <= 0 or h2 <= 0 or yy < 0 or yy > h2:
        return None
    if oval:
        rx, ry = w2 / 2.0, h2 / 2.0
        t = 1 - ((yy - ry) / ry) ** 2
        if t < 0:
            return None
        d = rx * t ** 0.5
        x0, x1 = int(round(inset + rx - d)), int(round(inset + rx + d))
        return (x0, x1) if x1 > x0 else None
    r = max(0.0, min(radius - inset, w2 / 2.0, h2 / 2.0))
    off = 0.0
    if r and (yy < r or yy > h2 - r):
        dy = r - yy if yy < r else yy - (h2 - r)
        off = r - max(0.0, r * r - dy * dy) ** 0.5
    x0, x1 = int(round(inset + off)), int(round(inset + w2 - off))
    return (x0, x1) if x1 > x0 else None


def png(root, table):
    """PNG bytes of the shape, or None where it is no plain shape."""
    kind = root.get(A + 'shape', 'rectangle')
    if kind not in ('rectangle', 'oval'):
        return None
    parts = {c.tag: c for c in root}
    size = parts.get('size')
    w = dp(size.get(A + 'width') if size is not None else None, DEFAULT)
    h = dp(size.get(A + 'height') if size is not None else None, DEFAULT)
    corners = parts.get('corners')
    radius = dp(corners.get(A + 'radius'), 0) if corners is not None and corners.get(A + 'radius') else 0
    solid = parts.get('solid')
    fill = argb(solid.get(A + 'color'), table) if solid is not None else None
    stroke = parts.get('stroke')
    line = argb(stroke.get(A + 'color'), table) if stroke is not None else None
    sw = dp(stroke.get(A + 'width'), 1) if line else 0
    if fill is None and line is None:
        return None
    clear = b'\0\0\0\0'
    rows = []
    for y in range(h):
        row = [clear] * w
        outer = span(kind == 'oval', radius, w, h, y, 0)
        if outer:
            row[outer[0]:outer[1]] = [line or fill] * (outer[1] - outer[0])
            inner = span(kind == 'oval', radius, w, h, y, sw) if sw else outer
            if inner:
                row[inner[0]:inner[1]] = [fill or clear] * (inner[1] - inner[0])
        rows.append(b'\0' + b''.join(row))

    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
        + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


def main():
    os.chdir(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
    named, cast = named_and_cast()
    table = colours()
    made = kept = 0
    for name in sorted(named):
        path = os.path.join(DRAWABLE, name + '.xml')
        if not os.path.exists(path):
            continue
        root = ET.parse(path).getroot()
        data = png(root, table) if root.tag == 'shape' and name not in cast else None
        if data is None:
            kept += 1
            continue
        with open(os.path.join(DRAWABLE, name + '.png'), 'wb') as h:
            h.write(data)
        os.remove(path)
        made += 1
    print('placeholder-png: %d shapes written as PNG, %d named drawables stay XML' % (made, kept))


if __name__ == '__main__':
    sys.exit(main())
